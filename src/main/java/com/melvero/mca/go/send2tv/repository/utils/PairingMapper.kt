/*
 * Converts a pairing state whose device is a pair with a Send2TVDevice first element into a state
 * holding just the device, and keeps which of the three states it is.
 */
package com.melvero.mca.go.send2tv.repository.utils

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.repository.pair.send2TV

import kotlin.Pair

/**
 * NotPaired carries no device, so it is rebuilt empty. Pairing and Paired pass their device
 * through send2TV().
 */
internal fun PairingState<out Pair<Send2TVDevice, *>>.toPairingStateSend2TVDevice(): PairingState<Send2TVDevice> {
    return when (this) {
        is Pairing -> Pairing(device.send2TV())
        is Paired -> Paired(device.send2TV())
        is NotPaired -> NotPaired()
    }
}
