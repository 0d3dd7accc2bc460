package com.melvero.mca.go.send2tv.analytics

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering
import app.util.ServiceProvider

/**
 * Maps a device to its analytics model, preferring the currently discovered
 * device with the same id
 *
 */
fun Send2TVDevice.toAnaliticsSend2TVDevice(): AnalyticsSend2TVDevice {
    // Resolved on every call, so the lookup uses the discovered list as it stands now.
    val discovering = ServiceProvider.getProvider().get<Send2TVDiscovering>()

    val device = discovering.currentDiscoveredDevices.firstOrNull {
        it.id == id
    }

    // Falls back to this device when no discovered device has the same id. The first match wins on
    // duplicate ids.
    return (device ?: this).let {
        AnalyticsSend2TVDevice(
                manufacturer = it.manufacturer,
                modelName = it.model,
                udn = it.id)
    }
}

fun List<Send2TVDevice>.toAnalyticsSend2TVDeviceList() = map { it.toAnaliticsSend2TVDevice() }
