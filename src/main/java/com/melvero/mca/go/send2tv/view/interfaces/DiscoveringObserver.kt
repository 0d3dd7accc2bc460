/*
 * Subscribes to the discovered-device stream, runs each emitted list through filterValid, stores
 * the result as a lookup keyed by device id, and then hands the same filtered list to the caller's
 * callback.
 */
package com.melvero.mca.go.send2tv.view.interfaces

import app.rx.subscribeOnIo
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.filterValid
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering

interface DiscoveringObserver : CompositeObservableContainer {
    val send2TVDiscovering: Send2TVDiscovering

    var devicesMap: Map<String, Send2TVDevice>

    fun observeDiscovering(block: (List<Send2TVDevice>) -> Unit) {
        send2TVDiscovering.discoveredDevices
                .subscribeOnIo(disposables) {
                    it.filterValid()
                            .let {
                                // The map is replaced before block runs, so code in the callback
                                // sees devicesMap matching the list it receives; if two devices
                                // share an id, associateBy keeps the last one.
                                devicesMap = it.associateBy { it.id }
                                block(it)
                            }
                }
    }
}
