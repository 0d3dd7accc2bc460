/*
 * Implements Player by building one command object per call and sending it through the DIAL
 * service of the currently paired device. A pairing-state subscription made in the constructor
 * keeps dialService current: a Paired state replaces it with that device's service, and any other
 * state resets it to None. Every player method funnels into the launch extension, which sends the
 * builder through that service and returns a failed Try while none is held.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchSimpleLive
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.data.utils.executeCommandSync
import com.melvero.mca.go.send2tv.di.ObservableModule.NAMED_SCHEDULERS_IO
import com.melvero.mca.go.send2tv.di.STBModule.NAMED_PAIRER_GRAPHENE
import com.melvero.mca.go.send2tv.error.PlayerError
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.device
import com.melvero.mca.go.send2tv.repository.player.Player
import com.melvero.mca.go.send2tv.utils.getLogger
import com.melvero.mca.go.send2tv.data.utils.getDialService

import org.koin.core.KoinComponent

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class GraphenePlayer : Player,
        Logger by getLogger(),
        KoinComponent {

    companion object {
        private val TAG = GraphenePlayer::class.java.simpleName
    }

    /**
     * Kept so the pairing subscription stays reachable for the life of the player.
     */
    private val pairerDisposable: Disposable

    init {
        val pairer: Pairer<ConnectableDevice> = getKoin().get(NAMED_PAIRER_GRAPHENE)
        // Emissions are observed on the IO scheduler, so dialService is written from that thread
        // while the suspend methods read it from whichever thread calls them.
        pairerDisposable = pairer.pairingState
                .observeOn(getKoin().get<Scheduler>(NAMED_SCHEDULERS_IO))
                .subscribeBy(
                        onError = {
                            debug(TAG, "[pairerDisposable.onError] $it")
                            error(TAG, it)
                        },
                        onNext = {
                            debug(TAG, "[pairerDisposable.onNext]")
                            if (it is Paired) {
                                // The paired device's DIAL service, already an Option, becomes the
                                // target of every later command.
                                dialService = it.device.device().getDialService()
                            } else {
                                // Any state other than Paired drops the service, so commands fail
                                // instead of reaching a device that is no longer paired.
                                clear()
                            }
                        }
                )
    }

    private var dialService: Option<DIALService> = None

    private fun clear() {
        dialService = None
    }

    override suspend fun goToLive(channelId: String, position: Long?): Try<Unit> {
        val live = LaunchSimpleLive()
        live.setChannelId(channelId)
        // Position is only applied when given; a null position leaves the builder with just the
        // channel id.
        position?.let {
            live.setPosition(it)
        }
        return live.launch()
    }

    // Fails without sending anything while no DIAL service is paired
    suspend fun CommandBuilder.launch(): Try<Unit> =
            when (val service = dialService) {
                is None -> Try.raiseError(PlayerError("No dial service to launch player command"))
                is Some -> service.t.executeCommandSync(this)
            }

    /**
     * Pause and Play are shared singletons, while the commands taking arguments below build a
     * fresh instance each call, so a previous position or language cannot carry over.
     */
    override suspend fun pause(): Try<Unit> = Pause.launch()

    override suspend fun play(): Try<Unit> = Play.launch()

    override suspend fun stop(): Try<Unit> = Stop.launch()

    /**
     * setPosition returns the same Seek, so launch runs on the builder just filled.
     */
    override suspend fun seek(position: Long): Try<Unit> =
            Seek().setPosition(position).launch()

    override suspend fun setAudio(audio: String): Try<Unit> =
            SetAudio().setLanguage(audio).launch()

    override suspend fun setSubtitle(subtitle: String): Try<Unit> =
            SetSubtitle().setLanguage(subtitle).launch()

    override suspend fun setVolume(volume: Int): Try<Unit> =
            SetVolume().setVolume(volume).launch()

    override suspend fun startOver(channelId: String): Try<Unit> =
            LaunchLiveStartOver().setChannelId(channelId).launch()
}
