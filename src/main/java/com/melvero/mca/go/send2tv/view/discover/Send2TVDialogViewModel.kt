/*
 * Drives the send-to-TV dialog by turning discovery, pairing, player-state and player-content
 * callbacks into two LiveData streams: the devices to show and one PairingStatus. Every pairing,
 * play-state or content change funnels into checkPlayingStatus. That method reads the stored
 * pairingState, playState and content together, so the posted status reflects the latest of all
 * three. Collaborators come from Koin lazily, and clicks map a display device back to its
 * Send2TVDevice by id for pairing.
 */
package com.melvero.mca.go.send2tv.view.discover

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics2.AnalyticsTracker
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.melvero.mca.go.send2tv.analytics.toAnalyticsSend2TVDeviceList
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering
import com.melvero.mca.go.send2tv.listeners.Send2TVPair
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.view.interfaces.DiscoveringObserver
import com.melvero.mca.go.send2tv.view.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.view.interfaces.PlayObserver
import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice
import com.melvero.mca.go.send2tv.view.toSend2TVDisplayDevice
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.KoinComponent

class Send2TVDialogViewModel : ViewModel(), DiscoveringObserver, PairingObserver, PlayObserver, CoroutineScope by CoroutineScope(Dispatchers.Main), KoinComponent {

    /**
     * Last discovered list, kept for the analytics event; it is set only by the discovery
     * callback.
     */
    private lateinit var deviceList: List<Send2TVDevice>

    /**
     * Each dependency is resolved from Koin on first access through the getters below, not at
     * construction.
     */
    private val disposablesLazy = lazy{ getKoin().get<CompositeDisposable>() }
    private val send2TVDiscoveringLazy = lazy{ getKoin().get<Send2TVDiscovering>() }
    private val send2TVPairingLazy = lazy{ getKoin().get<Send2TVPairing>() }
    private val send2TVPlayLazy = lazy{ getKoin().get<Send2TVPlay>() }
    private val send2TVPairLazy = lazy { getKoin().get<Send2TVPair>() }

    /**
     * Empty until a callback supplies a value; checkPlayingStatus treats an empty playState as not
     * playing and empty content as NotPlayingUpdate.
     */
    override var content: Option<Send2TVPlayerContent> = Option.empty()
    override var playState: Option<PlayState> = Option.empty()

    private var pairingState: Option<PairingState<Send2TVDevice>> = Option.empty()
    /**
     * Keeps the device-list analytics event to at most one per ViewModel.
     */
    private var isFirstList = true


    /**
     * Looked up by display-device id in onDeviceClicked.
     */
    override var devicesMap = mapOf<String,Send2TVDevice>()

    /**
     * Serialises checkPlayingStatus so callbacks arriving together compute and post one status at
     * a time.
     */
    private val checkLock = java.lang.Object() as Any

    private val mutableDiscoveredDevices =
        MutableLiveData<List<Send2TVDisplayDevice>>().apply {
            // Starts with an empty list so observers get a value before discovery reports
            // anything.
            postValue(listOf())
        }
    val discoveredDevices: LiveData<List<Send2TVDisplayDevice>> = mutableDiscoveredDevices

    private val mutablePairingStatus = MutableLiveData<PairingStatus>()
    val stateDevices: LiveData<PairingStatus> = mutablePairingStatus

    init {
        observeDiscovering { list ->

            mutableDiscoveredDevices.postValue(list.map { it.toSend2TVDisplayDevice() })
            deviceList = list
        }

        observePlayerState {
            checkPlayingStatus()
        }

        // The new state is stored before the status is recomputed, so checkPlayingStatus sees it.
        observePairingState { state ->
            pairingState = state.toOption()
            if (state is NotPaired) {
                sendBrowserEvent()
            }
            checkPlayingStatus()
        }

        observePlayerContent {
            checkPlayingStatus()
        }
    }

    /**
     * Runs ifPaired only when paired; Pairing posts PairingView for that device, and an empty or
     * any other state posts Waiting.
     */
    private fun checkIfPaired(ifPaired: (Send2TVDevice) -> Unit) {
        when (val state = pairingState.orNull()) {
            is Paired -> {
                ifPaired(state.device)
            }
            is Pairing<*> -> {
                val pairingStatus = PairingView((state.device as Send2TVDevice).toSend2TVDisplayDevice())
                mutablePairingStatus.postValue(pairingStatus)
            }
            else -> mutablePairingStatus.postValue(Waiting)
        }
    }

    /**
     * Posts NotPlaying for the device unless playState is Some(PLAYING); in that case only
     * isPlaying runs and must post the status itself.
     */
    fun checkIfPlaying(device: Send2TVDevice, isPlaying: () -> Unit) {
        when (val state = playState) {
            is None ->{
                mutablePairingStatus.postValue(device.getNoPlaying())
            }
            is Some ->{
                when(state.t){
                    PlayState.PLAYING -> {
                        isPlaying()
                    }
                    else -> {
                        mutablePairingStatus.postValue(device.getNoPlaying())
                    }
                }
            }
        }
    }

    /**
     * Example: Paired with device D, playState Some(PLAYING) and content whose title is empty
     * gives Playing(D, ""); the same with no content gives NotPlayingUpdate.
     */
    private fun checkPlayingStatus() {
        synchronized(checkLock) {
            checkIfPaired { device ->
                checkIfPlaying(device) {
                    when (val state = content) {
                        is None -> mutablePairingStatus.postValue(NotPlayingUpdate)
                        is Some -> {
                            val newState: PairingStatus =
                                Playing(device.toSend2TVDisplayDevice(), state.t.title.fold(
                                    { "" },
                                    { it })
                                )
                            mutablePairingStatus.postValue(newState)
                        }
                    }
                }
            }
        }
    }

    private fun Send2TVDevice.getNoPlaying(): PairingStatus = NotPlaying(toSend2TVDisplayDevice())

    private fun sendBrowserEvent(){
        if (isFirstList){
            AnalyticsTracker.trackSend2TvDevices(getKoin().get<Context>(), deviceList.toAnalyticsSend2TVDeviceList())
            isFirstList = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription added to the Koin-provided CompositeDisposable.
        disposables.dispose()
    }

    fun onDeviceClicked(device: Send2TVDisplayDevice) {
        val message = "[onDeviceClicked]: $devicesMap"
        // Does nothing when the clicked id has no entry in devicesMap.
        devicesMap[device.id]?.let { send2TVPair.pair(this, it)}
    }

    fun onDisconnect(){
        send2TVPair.unPair(this)
    }

    private val send2TVPair: Send2TVPair
        get() = send2TVPairLazy.value

    override val disposables: CompositeDisposable
        get() = disposablesLazy.value

    override val send2TVDiscovering: Send2TVDiscovering
        get() = send2TVDiscoveringLazy.value

    override val send2TVPairing: Send2TVPairing
        get() = send2TVPairingLazy.value

    override val send2TVPlay: Send2TVPlay
        get() = send2TVPlayLazy.value

    companion object {
        @JvmField
        val TAG: String = Send2TVDialogViewModel::class.java.simpleName
    }
}
