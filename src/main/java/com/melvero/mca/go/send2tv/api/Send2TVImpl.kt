/*
 * Implements the Send2TV contract by asking the koin container for the requested controller on
 * every accessor call. All error reporting is delegated to the shared errorPoster object and
 * exposed to callers as one lazily built Observable.
 */
package com.melvero.mca.go.send2tv.api

import arrow.core.Try
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.discover.Send2TVDiscoverer
import com.melvero.mca.go.send2tv.api.launcher.Send2TVLauncher
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.errorPoster
import io.reactivex.Observable
import com.melvero.mca.go.send2tv.utils.koin
import org.koin.core.KoinComponent

/**
 * Implementation of [Send2TV]
 */
internal class Send2TVImpl : Send2TV, ErrorPoster by errorPoster, KoinComponent {

    /**
     * Built only on the first read, so every later reader gets the same Observable from
     * errorToObservable.
     */
    override val error: Observable<Throwable> by lazy {
        errorToObservable()
    }

    /**
     * Try turns any exception thrown by the lookup, such as a missing definition, into a Failure.
     * The other five accessors follow the same pattern.
     */
    override fun discoverer(): Try<Send2TVDiscoverer> = Try {
        koin.get<Send2TVDiscoverer>()
    }

    override fun pairer(): Try<Send2TVPairer> = Try {
        koin.get<Send2TVPairer>()
    }

    override fun configurator(): Try<Send2TVConfigurator> = Try {
        koin.get<Send2TVConfigurator>()
    }

    override fun launcher(): Try<Send2TVLauncher> = Try {
        koin.get<Send2TVLauncher>()
    }

    override fun player(): Try<Send2TVPlayer> = Try {
        koin.get<Send2TVPlayer>()
    }

    override fun playerState(): Try<Send2TVPlayerState> = Try {
        koin.get<Send2TVPlayerState>()
    }
}
