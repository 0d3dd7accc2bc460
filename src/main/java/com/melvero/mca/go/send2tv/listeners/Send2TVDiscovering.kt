/*
 * Device discovery contract: a stream of found device lists, the latest list, and a start call.
 */
package com.melvero.mca.go.send2tv.listeners

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import io.reactivex.Observable

interface Send2TVDiscovering {
    val discoveredDevices: Observable<List<Send2TVDevice>>
    val currentDiscoveredDevices: List<Send2TVDevice>
    fun discover()
}
