package com.melvero.mca.go.send2tv.listeners

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import h.a.h0

interface Send2TVPair {
    fun pair(scope: h0, device: Send2TVDevice)
    /**
     * Unpairing takes only the scope, not a device.
     */
    fun unPair(scope: h0)
}
