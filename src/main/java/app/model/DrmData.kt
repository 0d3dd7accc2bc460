/*
 * Holds what a DRM license request needs: the DRM system, license server URL, auth header, custom
 * data and optional HBO-specific fields.
 */
package app.model

import app.model.type.DrmSystem

data class DrmData @JvmOverloads constructor(val drmType: DrmSystem?,
                   val hboDrmData: HboDrmData? = null,
                   val licenseServerUrl: String?,
                   val authenticationHeader: String?,
                   var customData: String?)
