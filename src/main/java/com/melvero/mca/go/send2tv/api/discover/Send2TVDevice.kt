/*
 * Describes a discovered device whose identity rests on its id alone, and adds type checks for the
 * remote kind.
 */
package com.melvero.mca.go.send2tv.api.discover

data class Send2TVDevice(
    val id: String,
    val name: String,
    val type: RemoteType,
    val ipAddress: String,
    val manufacturer: String,
    val model: String
) {

    /**
     * Devices with the same id are equal even when their name or address differ.
     */
    override fun equals(other: Any?): Boolean {
        return id == (other as? Send2TVDevice)?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}

val RemoteType.isCC: Boolean get() = this == RemoteType.CHROMECAST
val RemoteType.isSTB: Boolean get() = this == RemoteType.STB
