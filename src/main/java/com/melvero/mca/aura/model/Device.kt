/*
 * Immutable pair of nullable device id and device type strings.
 */
package com.melvero.mca.aura.model

data class Device(
    val deviceId: String?,
    val deviceType: String?
)
