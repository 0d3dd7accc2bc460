/*
 * Wires Chromecast discovery, pairing and session objects into Koin. ChromeCastDiscoverer and
 * ChromeCastPairer are each built once and then exposed again under named qualifiers as their
 * generic interfaces, so the concrete and interface lookups return the same instance. Two named
 * subjects carry pairing and session state between components. MediaRouter, the route selector and
 * CastContext are factories that need a Context in the graph.
 */
package com.melvero.mca.go.send2tv.di

import android.content.Context
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.discover.chromecast.ChromeCastDiscoverer
import com.melvero.mca.go.send2tv.data.pair.chromecast.ChromeCastPairer
import com.melvero.mca.go.send2tv.data.pair.chromecast.ChromeCastSession
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlin.Pair
import org.koin.core.qualifier.named
import org.koin.dsl.module

object ChromecastModule: KoinModuleProvider {

    //COMMUNICATION TOKENS
    val NAMED_SUBJECT_PAIRING_STATE_CHROMECAST = named("NAMED_SUBJECT_PAIRING_STATE_CHROMECAST")
    val NAMED_SUBJECT_SESSION_STATE_CHROMECAST = named("NAMED_SUBJECT_SESSION_STATE_CHROMECAST")

    //COMPONENT TOKEN
    val NAMED_DISCOVERER_CC = named("ccDiscoverer")
    val NAMED_PAIRER_CC = named("ccPairer")

    override fun module() = module {

        // Discoverer
        single { ChromeCastDiscoverer() }
        // Resolves the singleton above, so this binding creates no second discoverer.
        single<Discoverer<MediaRouter.RouteInfo>>(NAMED_DISCOVERER_CC) { get<ChromeCastDiscoverer>() }
        // MediaRouterCallback is an inner class, so the callback is bound to the shared discoverer
        // instance.
        single { get<ChromeCastDiscoverer>().MediaRouterCallback() }

        // Pairer
        single { ChromeCastPairer() }
        single<Pairer<CastDevice>>(NAMED_PAIRER_CC) { get<ChromeCastPairer>() }


        // Communication
        single <Subject<PairingState<Pair<Send2TVDevice?,CastDevice?>>>> (NAMED_SUBJECT_PAIRING_STATE_CHROMECAST){ PublishSubject.create<PairingState<Pair<Send2TVDevice?,CastDevice?>>>().toSerialized() }
        // The pairing subject above delivers only events emitted after subscription, and it is
        // serialized so that emits from several threads stay ordered; this session subject replays
        // its latest state to new subscribers.
        single <Subject<PairingState<CastDevice?>>> (NAMED_SUBJECT_SESSION_STATE_CHROMECAST){ BehaviorSubject.create<PairingState<CastDevice?>>() }

        // Session and Config
        factory{ MediaRouter.getInstance(get<Context>()) }
        factory { MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")).build() }
        // This is resolved on every get, but getSharedInstance returns the same CastContext each
        // time.
        factory{ CastContext.getSharedInstance(get<Context>()) }

        single{ ChromeCastSession() }
    }
}
