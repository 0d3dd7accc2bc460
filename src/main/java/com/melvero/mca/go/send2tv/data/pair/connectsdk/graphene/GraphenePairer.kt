/*
 * Pairs and unpairs a Graphene set-top box found by DIAL discovery, publishing every pairing step
 * through a shared pairing-state subject. Pairing runs in order: connect the DIAL service and emit
 * Pairing, check the device and account and send Connect, check that the box's account is a valid
 * user, then install the polling, player and launcher and emit Paired. Any failure along that
 * chain posts the error and emits NotPaired. Unpairing acts only on the last seen Paired state: it
 * sends Stop and Disconnect, emits NotPaired and empties the shared player and launcher subjects.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

import com.melvero.mca.go.send2tv.utils.flatMapInline
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.toOption

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.player.connectsdk.graphene.Connect
import com.melvero.mca.go.send2tv.data.player.connectsdk.graphene.Disconnect
import com.melvero.mca.go.send2tv.data.player.connectsdk.graphene.Stop
import com.melvero.mca.go.send2tv.data.utils.checkAndSetDeviceAndAccount
import com.melvero.mca.go.send2tv.data.utils.executeCommandSync
import com.melvero.mca.go.send2tv.data.utils.getGrapheneStateSync
import com.melvero.mca.go.send2tv.di.ObservableModule.NAMED_SCHEDULERS_IO
import com.melvero.mca.go.send2tv.di.ObservableModule.NAMED_SUBJECT_OPTION_LAUNCHER
import com.melvero.mca.go.send2tv.di.ObservableModule.NAMED_SUBJECT_OPTION_PLAYER
import com.melvero.mca.go.send2tv.di.STBModule.NAMED_CONFIGURATOR_GRAPHENE
import com.melvero.mca.go.send2tv.di.STBModule.NAMED_DISCOVERER_DIAL
import com.melvero.mca.go.send2tv.di.STBModule.NAMED_LAUNCHER_STB
import com.melvero.mca.go.send2tv.di.STBModule.NAMED_PLAYER_GRAPHENE
import com.melvero.mca.go.send2tv.di.STBModule.NAMED_SUBJECT_PAIRING_STATE_CONNECTABLEDEVICE
import com.melvero.mca.go.send2tv.di.UtilsModule.NAMED_CONNECTIVITY_RECEIVER
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.UnpairingFailed
import com.melvero.mca.go.send2tv.error.errorPoster
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.network.ConnectivityReceiver
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.send2TV
import com.melvero.mca.go.send2tv.repository.player.Player
import com.melvero.mca.go.send2tv.utils.getLogger

import kotlinx.coroutines.runBlocking

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

@Suppress("SpellCheckingInspection")
class GraphenePairer : Pairer<ConnectableDevice>, ErrorPoster by errorPoster, Logger by getLogger(), KoinComponent {
    /**
     * Single source of pairing state; this class pushes Pairing, Paired and NotPaired into it, and
     * both subscriptions below read it.
     */
    private val subjectPairingState: Subject<PairingState<Pair<Send2TVDevice, ConnectableDevice>>>
            by inject(NAMED_SUBJECT_PAIRING_STATE_CONNECTABLEDEVICE)

    private val connectivityReceiver: ConnectivityReceiver by inject(NAMED_CONNECTIVITY_RECEIVER)

    /**
     * Exposed as an Observable so callers can observe the subject but cannot push states into it.
     */
    override val pairingState: Observable<PairingState<Pair<Send2TVDevice, ConnectableDevice>>> by lazy { subjectPairingState }

    /**
     * Set only by a PAIRING connection; connect, checkUserAccount and disconnect all fail with a
     * posted error while it is empty.
     */
    private var dialService = Option.empty<DIALService>()

    private var grapheneStatePolling = Option.empty<GrapheneStatePolling>()

    /**
     * Last state seen on the IO scheduler, so it is updated asynchronously and may lag just behind
     * a state that was emitted a moment ago.
     */
    private var currentPairingDevice: PairingState<Pair<Send2TVDevice, ConnectableDevice>> = NotPaired()


    // Disposables
    private val pairingStateDisposable: Disposable = subjectPairingState
            .observeOn(get<Scheduler>(NAMED_SCHEDULERS_IO))
            .subscribeBy(onError = { postError(it) },

                    onNext = { currentPairingDevice = it })

    /**
     * Losing connectivity only emits NotPaired; it leaves dialService, the polling, the player and
     * the launcher as they are.
     */
    private val connectivityDisposable: Disposable = connectivityReceiver
            .connectivityObservable
            .subscribeBy(onNext = { if (it.not()) subjectPairingState.onNext(NotPaired()) })


    /**
     * Undoes what the pairing chain installed: the DIAL service, the polling, and the shared
     * player and launcher, which are reset to empty Options.
     */
    private fun clear() {
        debug(TAG, "[clear]")

        dialService = Option.empty()

        grapheneStatePolling = Option.empty()

        get<BehaviorSubject<Option<Player>>>(NAMED_SUBJECT_OPTION_PLAYER)
                .onNext(Option.empty())

        get<BehaviorSubject<Option<Launcher>>>(NAMED_SUBJECT_OPTION_LAUNCHER)
                .onNext(Option.empty())
    }


    /**
     * Called last in pair, after the account check passes, so Paired is emitted only once the
     * polling, player and launcher are in place.
     */
    private fun finishPairing(device: Send2TVDevice) {
        setStatePolling()

        setCurrentPlayer()

        setCurrentLauncher()

        // Obtains the ConnectableDevice mapped to the Send2TVDevice
        val cpvrDevice = get<Discoverer<ConnectableDevice>>(NAMED_DISCOVERER_DIAL).mapDevices.getValue(device)

        // Pairs the Send2TVDevice with its discovered ConnectableDevice; unpair later gets the
        // device back from this state.
        subjectPairingState.onNext(Paired(Pair(device, cpvrDevice)))

        debug(TAG, "[pair] Paired() $device; $cpvrDevice")
    }


    /**
     * Any exception, including getValue failing for a device not in the discoverer's map, is
     * returned as a Failure instead of being thrown.
     */
    private fun performConnection(device: Send2TVDevice,
                                  pairingOperation: PairingOperation): Try<Unit> = Try {
        debug(TAG, "[performConnection] $device; $pairingOperation")


        // It's declared val because no rebinding will be used
        val cpvrDevice = get<Discoverer<ConnectableDevice>>(NAMED_DISCOVERER_DIAL).mapDevices.getValue(device)

        when (pairingOperation) {
            PairingOperation.PAIRING -> {
                debug(TAG, "[ConnectableDevice.performConnection] connect(), sets Pairing")

                subjectPairingState.onNext(Pairing(Pair(device, cpvrDevice)))

                // Pairing is emitted before connecting, so observers see Pairing even when the
                // connection then fails.
                dialService = get<ConnectSDKDeviceConnection> { parametersOf(pairingOperation) }
                        .connect(cpvrDevice)
                        .toOption()
            }

            PairingOperation.UNPAIRING -> {
                debug(TAG, "[ConnectableDevice.performConnection] disconnect(), sets NotPaired")

                subjectPairingState.onNext(NotPaired())

                // The connection object is fetched fresh from the container, with the operation as
                // its parameter.
                get<ConnectSDKDeviceConnection> { parametersOf(pairingOperation) }
                        .disconnect()
            }
        }
    }


    private fun setCurrentLauncher() {
        debug(TAG, "[setCurrentLauncher]")

        val launcher = get<Launcher>(NAMED_LAUNCHER_STB)
                .toOption()

        get<BehaviorSubject<Option<Launcher>>>(NAMED_SUBJECT_OPTION_LAUNCHER)
                .onNext(launcher)
    }


    private fun setCurrentPlayer() {
        debug(TAG, "[setCurrentPlayer]")

        val player = get<Player>(NAMED_PLAYER_GRAPHENE)
                .toOption()

        get<BehaviorSubject<Option<Player>>>(NAMED_SUBJECT_OPTION_PLAYER)
                .onNext(player)
    }

    private fun setStatePolling() {
        debug(TAG, "[setStatePolling]")

        // Keeping the reference holds the polling object for as long as the pairing lasts; clear
        // drops it.
        grapheneStatePolling = get<GrapheneStatePolling>()
                .toOption()
    }

    /**
     * Reads the box's state through the DIAL service and validates its accountId with the Graphene
     * configuration.
     */
    suspend fun checkUserAccount(): Try<Unit> {
        debug(TAG, "[checkUserAccount]")

        val dialService: DIALService = when (val option = this.dialService) {
            is None -> return Try { postAndThrow(PairingFailed("No dial service")) }
            is Some -> option.t
        }


        // On any failure, whether reading the state or validating the user, the DIAL service is
        // disconnected; the Try is returned unchanged either way.
        return dialService
                .getGrapheneStateSync()
                .flatMap { grapheneState ->
                    get<GrapheneConfiguration>(NAMED_CONFIGURATOR_GRAPHENE)
                            .checkValidUser(grapheneState.accountId)
                            .also { isValidUser ->
                                isValidUser.fold({ dialService.disconnect() }, { })
                            }
                }
    }


    suspend fun connect(): Try<Unit> {
        debug(TAG, "[connect]")


        val dialService: DIALService = when (val option = this.dialService) {
            is None -> return Try { postAndThrow(PairingFailed("No dial service")) }
            is Some -> option.t
        }


        // The Connect command is sent only if the device and account check succeeds; if either
        // step fails the DIAL service is disconnected.
        return Connect.checkAndSetDeviceAndAccount()
                .flatMapInline {
                    dialService.executeCommandSync(Connect)
                }
                .also { result ->
                    result.fold({ dialService.disconnect() }, { })
                }
    }


    suspend fun disconnect(): Try<Unit> {
        debug(TAG, "[disconnect]")


        val dialService: DIALService = when (val option = this.dialService) {
            is None -> return Try { postAndThrow(UnpairingFailed("No dial service")) }
            is Some -> option.t
        }

        // The results of these steps are ignored; only the final command's result is returned
        Try {
            // Disconnects the DIAL service first; Stop and Disconnect are still sent afterwards,
            // whatever this step does.
            dialService.disconnect()
        }

        dialService.executeCommandSync(Stop)

        // Only this result reaches the caller: a Failure here fails unpair, while a failed Stop
        // goes unreported.
        return dialService.executeCommandSync(Disconnect)
    }

    /**
     * Blocks the calling thread until unpair finishes, and throws away its result.
     */
    override fun forceUnpaired() {
        runBlocking { unpair() }
    }


    override suspend fun pair(device: Send2TVDevice): Try<Unit> {
        debug(TAG, "[pair] $device")

        // Each step runs only if the one before it succeeded. For example, if checkUserAccount
        // fails, finishPairing never runs and the single failure branch below handles it.
        return performConnection(device, PairingOperation.PAIRING)
                .flatMapInline {
                    connect()

                }.flatMapInline {
                    checkUserAccount()

                }.map {
                    finishPairing(device)
                }.also { result ->
                    result.fold({ throwable ->
                        debug(TAG, "[pair] NotPaired() $throwable")

                        // Posts the raw error from whichever step failed, then sets NotPaired so
                        // observers leave the Pairing state.
                        postError(throwable)

                        subjectPairingState.onNext(NotPaired())
                    }, { })
                }
    }


    override suspend fun unpair(): Try<Unit> {
        // Snapshot taken once, so the later calls use one consistent state even if new states
        // arrive meanwhile.
        val state = currentPairingDevice

        // With no Paired state there is nothing to undo; only a log line is written and a Success
        // is returned.
        if (state !is Paired) {
            return Try {
                info(TAG, "[unpair] Unparing but no paired device $state")
            }
        }

        return disconnect()
                .map {
                    // A failure here is logged and posted but does not turn the unpair result into
                    // a Failure.
                    performConnection(state.device.send2TV(), PairingOperation.UNPAIRING)
                            .fold({ throwable ->
                                error(TAG, throwable)

                                postError(UnpairingFailed(throwable.message.orEmpty(), throwable.toOption()))
                            }, { })

                    // Runs on the success path after the NotPaired emission in performConnection;
                    // a failed disconnect clears in the branch below instead.
                    clear()
                }
                .also { result ->
                    result.fold({ throwable ->
                        debug(TAG, "[unpair] Not paired because there is a problem with connection")

                        // Clears even though disconnect failed, so no player or launcher for the
                        // lost device stays published.
                        clear()

                        postError(UnpairingFailed(throwable.message.orEmpty(), throwable.toOption()))

                        subjectPairingState.onNext(NotPaired())
                    }, { })
                }
    }

    companion object {
        /**
         * Exposes TAG to Java callers as a static field instead of through a getter.
         */
        @JvmField
        val TAG = GraphenePairer::class.java.simpleName
    }
}
