/*
 * Decides whether the send-to-TV miniplayer is shown and what it displays, and forwards miniplayer
 * taps to the injected play service. The observers registered in init each re-run one synchronized
 * check. That check walks a chain of gates: the visibility flag, pairing, content, advance TV and
 * play state. The first failing gate logs its reason and posts an empty Option, which hides the
 * miniplayer. Pairing state is kept in a private field here, while content and playState are
 * fields overridden from the observer interfaces.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.onLeft
import arrow.core.Either
import arrow.core.Option
import arrow.core.Some
import arrow.core.extensions.fx
import arrow.core.flatMap
import arrow.core.toOption
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.error.GrapheneDataError
import com.melvero.mca.go.send2tv.listeners.Send2TVError
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.player.Send2TVPlayerManager
import com.melvero.mca.go.send2tv.player.isAtv
import com.melvero.mca.go.send2tv.player.isLive
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase
import com.melvero.mca.go.send2tv.view.toMiniplayerContent
import com.melvero.mca.go.send2tv.view.toSend2MiniplayerState
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.NoError
import com.melvero.mca.go.send2tv.view.interfaces.ErrorObserver
import com.melvero.mca.go.send2tv.view.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.view.interfaces.PlayObserver
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import org.koin.core.inject

class Send2TVMiniPlayerViewModel : ViewModel(), PlayObserver, PairingObserver, LoggerSend2TV, ErrorObserver,
    CoroutineScope by CoroutineScope(Dispatchers.Main), KoinComponent {

    private val TAG = this::class.java.simpleName

    override val send2TVPlay: Send2TVPlay by inject()
    override val send2TVPairing: Send2TVPairing by inject()
    override val disposables: CompositeDisposable by inject()
    override val send2TVError: Send2TVError by inject()

    override var content: Option<Send2TVPlayerContent> = Option.empty()
    override var playState: Option<PlayState> = Option.empty()
    private val isAdvanceTVServiceEnabledUseCase: IsAdvanceTVServiceEnabledUseCase by inject()

    val errorLiveData: LiveData<ErrorState>
        get() = _errorLiveData

    private val _errorLiveData: MutableLiveData<ErrorState> = MutableLiveData()


    /**
     * Only a real change re-runs the check, and both branches call it, so a flip either way
     * re-evaluates visibility.
     */
    var canShowMiniplayer: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                when (field) {
                    true -> checkMiniplayerState()
                    else -> checkMiniplayerState()
                }
            }
        }
    /**
     * Starts as NotPaired, so every check fails at the pairing gate until the pairing observer
     * delivers a Paired state.
     */
    private var pairingState: PairingState<Send2TVDevice> = NotPaired()

    private val mutableMiniPlayerPlayerState = MutableLiveData<Option<MiniPlayerPlayerState>>()
    /**
     * An empty Option means the miniplayer is hidden, and a Some carries the state to render.
     */
    val miniPlayerPlayerState: LiveData<Option<MiniPlayerPlayerState>> = mutableMiniPlayerPlayerState

    private val send2TVPlayerManager: Send2TVPlayerManager by inject()

    init {
        // postValue delivers on the main thread later, so observers see NoError asynchronously
        // rather than during construction.
        _errorLiveData.postValue(NoError)
        observePlayerState { checkMiniplayerState() }
        observePairingState {
            pairingState = it
            checkMiniplayerState()
        }
        observePlayerContent { checkMiniplayerState() }
        // Only a GrapheneDataError hides the miniplayer here, and any other error is just logged.
        observeError { error ->
            log("[${TAG}.errorStateObserver]:", error.toOption())
            when (error) {
                is GrapheneDataError -> {
                    mutableMiniPlayerPlayerState.postValue(Option.empty())
                }
            }
        }
    }

    /**
     * ATV mode gives Right(true) without a lookup. Live mode with no channel gives a Left. Live
     * mode with a channel gives the use case's answer. Any other mode gives Right(false).
     */
    private fun checkAdvanceTV(send2TVContent: Send2TVPlayerContent): Either<String, Boolean> =
        when {
            send2TVContent.contentMode.isAtv -> Either.right(true)
            send2TVContent.contentMode.isLive -> send2TVContent.content.toEither { "Should not show miniplayer if no channel" }
                .map { channel ->
                    // Blocks until the use case tells whether the channel has advance TV enabled
                    runBlocking { isAdvanceTVServiceEnabledUseCase.setChannelPid(channel).invoke() }
                }
            else -> Either.right(false)
        }

    /**
     * The Left message becomes the logged reason when the fx chain short-circuits here.
     */
    private fun checkCanShowMiniplayerPlayer(): Either<String, Unit> =
        if (canShowMiniplayer) {
            Either.right(Unit)
        } else {
            Either.left("Should not show miniplayer if canShowMiniPlayer is false")
        }

    private fun checkContent(): Either<String, Send2TVPlayerContent> =
        content.toEither { "Should not show miniplayer if no content" }

    /**
     * Observer callbacks can arrive from different sources, and the lock keeps two evaluations
     * from interleaving their postValue calls.
     */
    @Synchronized
    private fun checkMiniplayerState() {
        // bind stops at the first Left, so order matters: when unpaired, content, advance TV and
        // play state are never evaluated, and the blocking channel lookup is skipped.
        Either.fx<String, Unit> {
            checkCanShowMiniplayerPlayer().bind()
            val deviceName: String = checkPaired().bind()
            val content: Send2TVPlayerContent = checkContent().bind()
            val isAdvanceTV: Boolean = checkAdvanceTV(content).bind()
            val playerState: MiniPlayerPlayerState = checkPlayState(deviceName, content, isAdvanceTV).bind()
            log("Miniplayer state $playerState")
            mutableMiniPlayerPlayerState.postValue(playerState.toOption())
        }.onLeft { reason ->
            log("[$TAG] $reason")
            mutableMiniPlayerPlayerState.postValue(Option.empty())
        }
    }

    /**
     * The device name taken from the Paired state is later passed into the miniplayer content.
     */
    private fun checkPaired(): Either<String, String> =
        when (val state = pairingState) {
            is Paired -> Either.right(state.device.name)
            else -> Either.left("Should not show miniplayer if not paired")
        }

    /**
     * A missing play state, STOPPED, or a missing remoteType each yields a Left, so the miniplayer
     * hides. Any other state is mapped with the content built from the advance TV flag and device
     * name.
     */
    private fun checkPlayState(
        deviceName: String,
        content: Send2TVPlayerContent,
        isAdvanceTV: Boolean
    ): Either<String, MiniPlayerPlayerState> =
        playState.toEither { "Should not show miniplayer if no play state" }.flatMap { state ->
            when (state) {
                PlayState.STOPPED -> Either.left("Should not show miniplayer if state stopped")
                else -> {
                    val content = content.toMiniplayerContent(isAdvanceTV, deviceName)
                    when (val remoteType = send2TVPlay.remoteType) {
                        is Some -> Either.right(state.toSend2MiniplayerState(content, remoteType.t))
                        else -> Either.left("Remote type should not be null")
                    }
                }
            }
        }

    /**
     * Once an RxJava CompositeDisposable is disposed, anything added to it later is disposed
     * immediately.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Only Play and Pause states trigger a command, and any other state only logs a warning.
     */
    fun onClickMiniplayerButton(miniplayerState: MiniPlayerPlayerState) {
        when (miniplayerState) {
            is Play -> send2TVPlay.play(this)
            is Pause -> send2TVPlay.pause(this)
            else -> logWarning("[$TAG] [onClickMiniplayerButton]: case without response!")
        }
    }

    fun onClickMiniplayerTitle(miniplayerState: MiniPlayerPlayerState) {
        // Taps during Loading are ignored. Otherwise the manager is force-updated before the
        // player is launched, and any error from the launch callback is posted to errorLiveData.
        if (miniplayerState !is Loading) {
            send2TVPlayerManager.forceUpdate()
            send2TVPlay.launchPlayer(this, true) {
                _errorLiveData.postValue(it)
            }
        }
    }
}
