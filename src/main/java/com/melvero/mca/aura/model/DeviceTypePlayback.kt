/*
 * Pairs a device type with its maximum allowed quality; both are nullable strings.
 */
package com.melvero.mca.aura.model

data class DeviceTypePlayback(
    val device_type: String?,
    val max_allowed_quality: String?
)
