/*
 * Wraps a nullable logical location type as a single-field value.
 */
package com.melvero.mca.aura.model

import com.melvero.mca.aura.model.type.LocationType

data class Location(val logical: LocationType?)
