/*
 * Derives two callbacks from the same pairing-state stream: one reduces each state to the device
 * involved, and the other passes each state through unchanged. Both read the stream through a
 * private getter and give the shared disposables to subscribeOnIo with their subscriptions.
 */
package com.melvero.mca.go.send2tv.view.interfaces

import app.rx.subscribeOnIo
import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import io.reactivex.Observable

interface PairingObserver : CompositeObservableContainer {
    val send2TVPairing: Send2TVPairing

    /**
     * The getter reads send2TVPairing on every access instead of caching the observable.
     */
    private val pairingState: Observable<PairingState<Send2TVDevice>>
        get() = send2TVPairing.pairingState

    /**
     * Emits the device for Paired and Pairing and an empty Option for every other state; a null
     * device in either of those states also becomes empty through toOption.
     */
    fun observePairingDevice(block: (Option<Send2TVDevice>) -> Unit) {
        pairingState
                .subscribeOnIo(disposables) { state ->
                    when (state) {
                        is Paired -> block(state.device.toOption())
                        is Pairing -> block(state.device.toOption())
                        else -> block(Option.empty())
                    }
                }
    }

    fun observePairingState(block: (PairingState<Send2TVDevice>) -> Unit) {
        pairingState
                .subscribeOnIo(disposables) { state ->
                    block(state)
                }
    }
}
