/*
 * Koin bindings for set-top-box support built on ConnectSDK: discovery, launching, pairing,
 * playback and configuration implementations, each bound to its interface under one of the named
 * qualifiers declared at the bottom of the object. `single` entries are built lazily, once per
 * Koin container. The two `factory` entries build a new object on every injection. Consumers must
 * resolve with the same qualifier value, or Koin will not match these bindings.
 */
package com.melvero.mca.go.send2tv.di

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.discover.connectsdk.ConnectSDKDiscoverer
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.GrapheneLauncher
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.ConnectSDKDeviceConnection
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.ConnectSDKDeviceConnectionImpl
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.GraphenePairer
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.GrapheneStatePolling
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.PairingOperation
import com.melvero.mca.go.send2tv.data.player.connectsdk.graphene.GraphenePlayer
import com.melvero.mca.go.send2tv.repository.configurator.Configurator
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.player.Player
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlin.Pair
import org.koin.core.qualifier.named

object STBModule : KoinModuleProvider {

	override fun module() = org.koin.dsl.module {

		single<Discoverer<ConnectableDevice>>(NAMED_DISCOVERER_DIAL) {
			ConnectSDKDiscoverer()
		}

		single<DiscoveryManager> {
			// `get()` resolves `init`'s argument from the container, so that type must be
			// available there. `init` must run before `getInstance` so that the returned singleton
			// is configured.
			DiscoveryManager.init(get())
			DiscoveryManager.getInstance()
		}

		single<Launcher>(NAMED_LAUNCHER_STB) {
			GrapheneLauncher()
		}

		single<Pairer<ConnectableDevice>>(NAMED_PAIRER_GRAPHENE) {
			GraphenePairer()
		}

		single<Player>(NAMED_PLAYER_GRAPHENE) {
			GraphenePlayer()
		}

		single<Configurator>(NAMED_CONFIGURATOR_GRAPHENE) {
			GrapheneConfiguration()
		}

		single<Subject<PairingState<Pair<Send2TVDevice, ConnectableDevice>>>>(NAMED_SUBJECT_PAIRING_STATE_CONNECTABLEDEVICE) {
			// `PublishSubject` replays nothing, so subscribers see only pairing states emitted
			// after they subscribe. `toSerialized` lets several threads call `onNext` without
			// breaking Rx's sequential-emission rule.
			PublishSubject.create<PairingState<Pair<Send2TVDevice, ConnectableDevice>>>().toSerialized()
		}

		// Callers must pass a `PairingOperation` through `parametersOf`, or resolution fails. Each
		// request gets its own connection.
		factory<ConnectSDKDeviceConnection> { (pairingOperation: PairingOperation) ->
			ConnectSDKDeviceConnectionImpl(pairingOperation)
		}

		factory<GrapheneStatePolling> {
			GrapheneStatePolling()
		}
	}

	/**
	 * Koin keys definitions by type plus qualifier. Changing these strings is harmless as long as
	 * consumers reference these values rather than literal names.
	 */
	val NAMED_DISCOVERER_DIAL = named("NAMED_DISCOVERER_DIAL")
	val NAMED_LAUNCHER_STB = named("NAMED_LAUNCHER_STB")
	val NAMED_PAIRER_GRAPHENE = named("NAMED_PAIRER_GRAPHENE")
	val NAMED_PLAYER_GRAPHENE = named("NAMED_PLAYER_GRAPHENE")
	val NAMED_CONFIGURATOR_GRAPHENE = named("NAMED_CONFIGURATOR_GRAPHENE")
	val NAMED_SUBJECT_PAIRING_STATE_CONNECTABLEDEVICE = named("NAMED_SUBJECT_PAIRING_STATE_CONNECTABLEDEVICE")

}
