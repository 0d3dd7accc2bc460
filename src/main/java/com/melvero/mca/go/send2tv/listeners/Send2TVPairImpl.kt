/*
 * Pairs or unpairs a Send2TV device by resolving the injected Send2TV to its pairer and running
 * the call in a coroutine on the caller's scope. If the pairer cannot be obtained, the error is
 * logged and not thrown.
 */
package com.melvero.mca.go.send2tv.listeners

import app.di.modules.Send2TVModule
import app.base.common.shared.feature.pairing.events.PairingEvents
import app.util.onFailure
import arrow.core.Try
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * @see Send2TVPair
 */
class Send2TVPairImpl : Send2TVPair, LoggerSend2TV, KoinComponent {

    /**
     * Resolved through Koin by qualifier; if this Try is a failure, both methods only log.
     */
    private val send2TV by inject<Try<Send2TV>>(Send2TVModule.QUALIFIER)

    /**
     * Pair to the [device].
     */
    override fun pair(scope: CoroutineScope, device: Send2TVDevice) {
        // If send2TV or pairer() fails, map is skipped, onFailure logs it, and no coroutine is
        // launched.
        send2TV.flatMap { it.pairer() }.map { pairer ->
            scope.launch {
                pairer.pair(device)
                // Runs only after pair returns without throwing.
                PairingEvents.onPaired()
            }
        }.onFailure { e -> log(e) }
    }

    /**
     * Unpair this app from the [Send2TVDevice] previously paired.
     */
    override fun unPair(scope: CoroutineScope) {
        // Unlike pair, no pairing event follows unpair.
        send2TV.flatMap { it.pairer() }.map { pairer -> scope.launch { pairer.unpair() } }.onFailure { e -> log(e) }
    }
}
