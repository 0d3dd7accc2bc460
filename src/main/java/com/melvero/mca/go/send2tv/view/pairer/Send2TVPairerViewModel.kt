/*
 * Turns the send-to-TV pairing, discovery and error streams into LiveData that a screen can
 * observe. On construction it posts default values and registers three callbacks through the
 * observer interfaces it implements. It then launches a coroutine that runs configuration and,
 * when the session allows DIAL discovery, starts device discovery. Pairing updates remember the
 * device being paired so that later error states can show its name. Leaving the paired state for
 * not-paired publishes a cast-disconnected event. Clearing the ViewModel disposes the shared
 * subscriptions and resets the error value.
 */
package com.melvero.mca.go.send2tv.view.pairer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.cast.events.dispatch.CastEventPublisher
import app.aura.api.GvpSession
import app.d2p.events.BaseNavigator

import arrow.core.Option
import arrow.core.toOption

import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.filterValid
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.error.AccountNotLoggedOnTV
import com.melvero.mca.go.send2tv.error.ConfigurationError
import com.melvero.mca.go.send2tv.error.DifferentUserLogged
import com.melvero.mca.go.send2tv.error.DiscoveryFailed
import com.melvero.mca.go.send2tv.error.GrapheneDataError
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.GrapheneStateError
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.error.NoConectivity
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.PlayerError
import com.melvero.mca.go.send2tv.error.UnpairingFailed
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering
import com.melvero.mca.go.send2tv.listeners.Send2TVError
import com.melvero.mca.go.send2tv.listeners.Send2TVPair
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.usecases.ConfigureUseCase
import com.melvero.mca.go.send2tv.view.error.ConnectionError
import com.melvero.mca.go.send2tv.view.error.ConnectivityError
import com.melvero.mca.go.send2tv.view.error.DifferentUserLoggedError
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.GenericError
import com.melvero.mca.go.send2tv.view.error.LogoutError
import com.melvero.mca.go.send2tv.view.error.NoError
import com.melvero.mca.go.send2tv.view.error.NoUserLoggedError
import com.melvero.mca.go.send2tv.view.error.PlayerSTBError
import com.melvero.mca.go.send2tv.view.interfaces.DiscoveringObserver
import com.melvero.mca.go.send2tv.view.interfaces.ErrorObserver
import com.melvero.mca.go.send2tv.view.interfaces.PairingObserver

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

import io.reactivex.disposables.CompositeDisposable

import kotlin.coroutines.CoroutineContext

class Send2TVPairerViewModel: ViewModel (),
    PairingObserver,
    DiscoveringObserver,
    ErrorObserver,
    KoinComponent,
    LoggerSend2TV,
    CoroutineScope {

    /**
     * Backs the CoroutineScope implementation, so the launch in init runs on Dispatchers.Default
     * rather than on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private val TAG = Send2TVPairerViewModel::class.java.simpleName

    private val configureUseCase: ConfigureUseCase by inject()
    override val send2TVDiscovering: Send2TVDiscovering by inject()
    override val send2TVError: Send2TVError by inject()
    override val send2TVPairing: Send2TVPairing by inject()
    private val send2TVPair: Send2TVPair by inject()
    override val disposables: CompositeDisposable by inject()
    /**
     * Last pairing state seen, kept only so setPairingState can detect a change from Paired to
     * NotPaired.
     */
    private var pairingState: PairingState<Send2TVDevice> = NotPaired<Send2TVDevice>()
    override var devicesMap: Map<String, Send2TVDevice> = emptyMap()

    private val mutablePairState: MutableLiveData<PairState> = MutableLiveData()
    val pairState: LiveData<PairState> = mutablePairState

    private val mutableIsShown: MutableLiveData<Boolean> = MutableLiveData()
    val isShown: LiveData<Boolean> = mutableIsShown

    val mutableError: MutableLiveData<ErrorState> = MutableLiveData()
    /**
     * Set by each Pairing update and kept after pairing ends, so errors raised later can still
     * name the device; it stays empty until the first Pairing update.
     */
    private var lastPairingDevice: Option<Send2TVDevice> = Option.empty()

    /**
     * Every update in this block uses postValue, which is valid from any thread, because the
     * callbacks and the coroutine may run off the main thread.
     */
    init {
        mutablePairState.postValue(PairState.NOT_PAIRED)
        mutableIsShown.postValue(false)
        mutableError.postValue(NoError)

        // The internal state is updated before the UI state is posted, so the disconnect check
        // compares against the previous state.
        observePairingState { pairingState ->
            setPairingState(pairingState)
            log("[$TAG.pairingStateObserver]: $pairingState")
            when (pairingState) {
                is NotPaired -> mutablePairState.postValue(PairState.NOT_PAIRED)
                is Pairing -> {
                    lastPairingDevice = Option.just(pairingState.device)
                    mutablePairState.postValue(PairState.PAIRING)
                }
                is Paired -> mutablePairState.postValue(PairState.PAIRED)
            }
        }

        // The picker is shown only when at least one device passes filterValid; an empty or null
        // result hides it.
        observeDiscovering { devices ->
            val validDevices = devices.filterValid()
            if (validDevices.isNullOrEmpty()) {
                mutableIsShown.postValue(false)
            } else {
                mutableIsShown.postValue(true)
            }
        }

        observeError { error ->
            log("[$TAG.errorStateObserver]:", error.toOption())

            // Several domain errors share one view state: launcher, configuration, discovery,
            // pairing and graphene failures all become a ConnectionError carrying the name from
            // getDeviceName.
            when (error) {
                is PlayerError -> mutableError.postValue(PlayerSTBError)
                is LauncherError -> mutableError.postValue(ConnectionError(getDeviceName()))
                is ConfigurationError -> mutableError.postValue(ConnectionError(getDeviceName()))
                is DiscoveryFailed -> mutableError.postValue(ConnectionError(getDeviceName()))
                is PairingFailed -> mutableError.postValue(ConnectionError(getDeviceName()))
                is GrapheneError -> mutableError.postValue(ConnectionError(getDeviceName()))
                is NoConectivity -> mutableError.postValue(ConnectivityError)
                is GrapheneStateError -> {
                    // Besides mapping to PlayerSTBError, this case also asks the navigator to show
                    // its empty state.
                    BaseNavigator.showEmptyState()
                    mutableError.postValue(PlayerSTBError)
                }
                is GrapheneDataError -> mutableError.postValue(PlayerSTBError)
                is AccountNotLoggedOnTV -> mutableError.postValue(NoUserLoggedError(getDeviceName()))
                is DifferentUserLogged -> mutableError.postValue(DifferentUserLoggedError(getDeviceName()))
                is UnpairingFailed -> mutableError.postValue(LogoutError(getDeviceName()))
                else -> {
                    // Any error not matched above triggers the navigator's retry action and falls
                    // back to GenericError.
                    BaseNavigator.showRetry()
                    mutableError.postValue(GenericError)
                }
            }
        }

        // Discovery starts only after configureUseCase has returned, and only while
        // GvpSession.isDialDiscoveryEnabled is true.
        launch {
            configureUseCase.invoke()
            if (GvpSession.isDialDiscoveryEnabled) {
                send2TVDiscovering.discover()
            }
        }
    }

    /**
     * Returns an empty string when no device has been paired yet, so an early failure posts
     * ConnectionError("").
     */
    private fun getDeviceName(): String = lastPairingDevice.fold({""}, {it.name})

    /**
     * Ignores repeated values. For example, Paired followed by NotPaired publishes the disconnect
     * event, while Pairing followed by NotPaired only stores the new state.
     */
    private fun setPairingState(value: PairingState<Send2TVDevice>) {
        if (value != pairingState) {
            if (pairingState is Paired && value is NotPaired) {
                CastEventPublisher.postCastDisconnected(0)
            }
            pairingState = value
        }
    }

    /**
     * Passes this ViewModel to unPair; the resulting state changes come back through the pairing
     * observer.
     */
    fun disconnect() {
        send2TVPair.unPair(this)
    }


    override fun onCleared() {
        super.onCleared()
        // Disposes the injected CompositeDisposable; onCleared runs on the main thread, so the
        // error can be reset with a direct value assignment.
        disposables.dispose()
        mutableError.value = null
    }
}
