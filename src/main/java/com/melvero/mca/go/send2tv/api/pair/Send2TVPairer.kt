/*
 * Pairs with a device or unpairs the current one, and streams the resulting pairing state to
 * observers.
 */
package com.melvero.mca.go.send2tv.api.pair

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

import io.reactivex.Observable

interface Send2TVPairer {
    suspend fun pair(device: Send2TVDevice): Try<Unit>
    suspend fun unpair(): Try<Unit>
    val pairingState: Observable<PairingState<Send2TVDevice>>
}
