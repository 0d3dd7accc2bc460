/*
 * Declares the entry contract for TV sending: one error stream plus six accessors, each yielding a
 * controller wrapped in an arrow Try.
 */
package com.melvero.mca.go.send2tv.api

import arrow.core.Try
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.discover.Send2TVDiscoverer
import com.melvero.mca.go.send2tv.api.launcher.Send2TVLauncher
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import io.reactivex.Observable

/**
 * Main Interface to [Observe error Stream][error]
 * and [get controller Entry Points][Try]
 *
 */
interface Send2TV {
    val error: Observable<Throwable>

    /**
     * Callers must check for a Failure before using the controller, because a failed lookup comes
     * back as a value rather than a thrown exception.
     */
    fun discoverer(): Try<Send2TVDiscoverer>
    fun pairer(): Try<Send2TVPairer>
    fun configurator(): Try<Send2TVConfigurator>
    fun launcher(): Try<Send2TVLauncher>
    fun player(): Try<Send2TVPlayer>
    fun playerState(): Try<Send2TVPlayerState>
}
