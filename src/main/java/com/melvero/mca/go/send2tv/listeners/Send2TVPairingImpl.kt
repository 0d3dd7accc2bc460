/*
 * Keeps the Send2TV pairing state. On construction it subscribes to the pairing stream of the
 * injected Send2TV pairer, or to a single NotPaired if getting the pairer fails. Each emitted
 * state is sent to analytics, republished through pairingState and stored as currentPairedDevice.
 * Storing a device also sets currentPairedDeviceType, which launchCommand uses to pick the
 * Chromecast or STB command. For STB devices, state changes also post cast events.
 */
package com.melvero.mca.go.send2tv.listeners

import android.content.Context
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.toOption
import app.analytics.model2.TrackingEvent
import analytics2.AnalyticsTracker
import app.cast.events.dispatch.CastEventPublisher
import app.di.modules.RxModule
import app.di.modules.Send2TVModule
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.analytics.toAnaliticsSend2TVDevice
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * Implementacón de los comandos a ejecutar por el Send2TV
 */
class Send2TVPairingImpl : Send2TVPairing, LoggerSend2TV, KoinComponent {

    val TAG: String = javaClass.simpleName

    /**
     * A failed Try here is not thrown. getSend2TVPairingState logs it and falls back to NotPaired.
     */
    private val send2TV: Try<Send2TV> by inject(Send2TVModule.QUALIFIER)

    /**
     * Starts as NotPaired, so the first emission is compared against NotPaired, which is never
     * Paired, and no unpaired event can be tracked for it.
     */
    override val pairingState = BehaviorSubject.createDefault<PairingState<Send2TVDevice>>(NotPaired<Send2TVDevice>())

    override var currentPairedDevice: Option<Send2TVDevice> = Option.empty()
        set(value) { field = value
            // The type is cleared when the device is empty or its type is null, so launchCommand
            // then runs noCommand.
            currentPairedDeviceType = value.flatMap { it.type.toOption() }
        }
    override var currentPairedDeviceType: Option<RemoteType> = Option.empty()

    init {
        // The subscription starts inside the constructor. It relies on pairingState and the
        // properties above being initialized first, which Kotlin does in declaration order.
        observeSend2TVPairing()
    }

    /** Extract the pairing observable from Send2TV, falling back to NotPaired on failure
     * Try pairingState = Try(send2tv).flatMap(it.pairer()).map(it.pairingState)
     */
    private fun getSend2TVPairingState() = send2TV.flatMap { it.pairer() }.map { it.pairingState }
        .fold({ log(it); Observable.just<PairingState<Send2TVDevice>>(NotPaired()) }, { it })

    /** The state of the pairing process */
    private fun observeSend2TVPairing(): Disposable = getSend2TVPairingState().observeOn(get<Scheduler>(RxModule.ioSchedulerQualifier))
        .subscribeBy(
                onNext = {
                    sendPairingAnalytics(it, pairingState.value)
                    pairingState.onNext(it)
                    currentPairedDevice = when(it) {
                        is NotPaired -> {
                            // Only for STB devices
                            if (currentPairedDevice.orNull()?.type?.isSTB == true)
                                // This check reads the previous device, because
                                // currentPairedDevice is reassigned only after the when finishes.
                                // Unpairing from an STB posts state 2; unpairing from a Chromecast
                                // posts nothing.
                                CastEventPublisher.postCastStateChanged(2)
                            Option.empty()
                        }
                        is Pairing -> {
                           // Only for STB devices
                            if (it.device.type.isSTB)
                                CastEventPublisher.postCastStateChanged(3)
                            Option.just(it.device)
                        }
                        is Paired -> {
                            // Only for STB devices
                            if (it.device.type.isSTB) {
                                CastEventPublisher.postCastStateChanged(4)
                                CastEventPublisher.postCastStopped()
                            }
                            Option.just(it.device)
                        }
                    }
                },
                onError = { currentPairedDevice = Option.empty() }
        )

    /**
     * Runs before pairingState is updated, so old is the previous state. Example: Paired(A) then
     * NotPaired tracks UNPAIRED with A, while Pairing then NotPaired tracks nothing. Every Paired
     * emission tracks PAIRED, including a repeated one.
     */
    private fun sendPairingAnalytics(new: PairingState<Send2TVDevice>, old: PairingState<Send2TVDevice>?) {
        log("[$TAG.sendPairingAnalytics] ${new.javaClass.simpleName}")
        when (new) {
            is NotPaired -> if (old is Paired) {
                AnalyticsTracker.trackSend2TvDevice(TrackingEvent.BROWSE_SEND2TV_UNPAIRED, getKoin().get<Context>(), old.device.toAnaliticsSend2TVDevice())
            }
            is Paired -> AnalyticsTracker.trackSend2TvDevice(TrackingEvent.BROWSE_SEND2TV_PAIRED, getKoin().get<Context>(), new.device.toAnaliticsSend2TVDevice())
            is Pairing -> {}
        }
    }

    /**
     * Also true while a device is only in the Pairing state, because Pairing stores its device
     * too.
     */
    override val isConnected: Boolean
        get() = !currentPairedDevice.isEmpty()

    override fun launchCommand(ccCommand: () -> Any?,
                               stbCommand: () -> Any?,
                               noCommand: () -> Unit) {
        // Chooses by the derived type only. Any RemoteType other than CHROMECAST or STB runs no
        // callback at all. The values returned by ccCommand and stbCommand are discarded.
        when (val type = currentPairedDeviceType) {
            is None -> {
                log("[$TAG] launchCommand.onFail There is no type defined")
                noCommand()
            }
            is Some -> {
                when (type.t) {
                    RemoteType.CHROMECAST -> ccCommand()
                    RemoteType.STB -> stbCommand()
                    else -> {}
                }
            }
        }
    }
}
