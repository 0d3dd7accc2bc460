package com.melvero.mca.aura.model

/**
 * An entity attached to an Activity, identified by its type.
 */
data class ActivityEntity(val type: String?)
