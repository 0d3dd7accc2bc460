package app.model

import app.model.type.DrmSystem

/**
 * JvmOverloads adds a Java constructor without hboDrmData, leaving the other four arguments.
 */
data class DRMData @JvmOverloads constructor(val type: DrmSystem?,
                   val hboDrmData: HBODRMData? = null,
                   val licenseServerURL: String?,
                   val authenticationHeader: String?,
                   var customData: String?)
