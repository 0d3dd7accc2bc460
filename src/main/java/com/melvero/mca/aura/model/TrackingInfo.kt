/*
 * Identifies a tracked item by optional id and type strings.
 */
package com.melvero.mca.aura.model

data class TrackingInfo(val id: String?, val type: String?)
