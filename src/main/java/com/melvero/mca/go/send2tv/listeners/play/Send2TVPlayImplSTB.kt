/*
 * Bridges a set-top-box Send2TV player to the app's cast layer. On construction it subscribes to
 * four streams derived from the injected Send2TV's playerState() (state, content, volume,
 * position). It caches each latest value in a field, republishes it as an Option on an injected
 * BehaviorSubject, and turns changes into CastEventPublisher events. UI commands are forwarded
 * through launchSend2TV, which launches a coroutine on the caller's scope and runs the action on
 * the current player. Getters read only the cached fields, so they reflect the last emission
 * rather than querying the device.
 */
package com.melvero.mca.go.send2tv.listeners.play

import android.annotation.SuppressLint
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.toOption
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.api.playerState.isLoading
import com.melvero.mca.go.send2tv.api.playerState.isPaused
import com.melvero.mca.go.send2tv.api.playerState.isPinRequest
import com.melvero.mca.go.send2tv.api.playerState.isPlaying
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.player.isAtv
import com.melvero.mca.go.send2tv.player.isLive
import com.melvero.mca.go.send2tv.player.isNone
import com.melvero.mca.go.send2tv.player.isVod
import com.melvero.mca.go.send2tv.toSend2TVPlayerContent
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.go.send2tv.view.isAtv as isAtvView
import com.melvero.mca.go.send2tv.view.isLive as isLiveView
import com.melvero.mca.go.send2tv.view.isVoD
import com.melvero.mca.go.send2tv.view.toCastConfigurationItem
import com.melvero.mca.go.send2tv.view.toCastConfigurationItemWithVoidItem
import com.melvero.mca.gvpclient.model.type.MediaType
import app.cast.events.dispatch.CastEventPublisher
import app.player.source2.SeekBarUtils
import e.g.a.b.cast.config.CastConfigurationItem
import app.di.modules.RxModule
import app.di.modules.Send2TVModule
import app.util.onFailure
import app.util.secondsToMillis
import app.gvp.util.ListStringUtils
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * Keeps no Disposable, so the four subscriptions started in init stay active for the lifetime of
 * the stream sources.
 */
class Send2TVPlayImplSTB : KoinComponent, LoggerSend2TV, Send2TVCustomPlayer {

    companion object {
        @JvmField
        val TAG: String = Send2TVPlayImplSTB::class.java.simpleName
    }

    //region [Attributes]
    // Observers
    private val behaviorPlayerState: BehaviorSubject<Option<PlayState>> by inject(RxModule.playStateQualifier)
    /**
     * Subjects this class feeds. Each carries an Option so that "no value" can be published
     * explicitly, for example after a stream error.
     */
    private val behaviorPlayerContent: BehaviorSubject<Option<Send2TVPlayerContent>> by inject(RxModule.contentQualifier)
    private val behaviorPlayerVolume: BehaviorSubject<Option<Int>> by inject(RxModule.volumeQualifier)
    private val behaviorPlayerPosition: BehaviorSubject<Option<Long>> by inject(RxModule.positionQualifier)

    /**
     * Used only for the paired device name and for the connection flag behind isReadyToCast.
     */
    private val send2TVPairing: Send2TVPairing by inject()

    // Fields
    private var currentState: Option<PlayState> = Option.empty()
    /**
     * Caches written by the observers. currentContent also drives mediaDuration, the subtitle and
     * audio getters, launchPlayer and how position updates are reported.
     */
    private var currentContent: Option<Send2TVPlayerContent> = Option.empty()
    private var currentVolume: Option<Int> = Option.empty()
    /**
     * Rebuilt from the content's subtitle and audio lists in setCurrentContent, and reset to empty
     * when the content becomes empty.
     */
    private var subtitleItems: Option<List<CastConfigurationItem>> = Option.empty()
    private var audioItems: Option<List<CastConfigurationItem>> = Option.empty()

    /**
     * Fixed to STB and independent of the connected device.
     */
    override val remoteType: Option<RemoteType>
        get() = RemoteType.STB.toOption()


    /**
     * Constant true, whatever the cached state is.
     */
    override val isPlaybackActive: Boolean
        get() = true
    /**
     * -1 both when there is no content and when the content carries no duration.
     */
    override val mediaDuration: Long
        get() = currentContent.orNull()?.duration?.orNull() ?: -1L
    /**
     * A Try, so a failed resolution makes every command only log and makes every stream fall back
     * to a single default value.
     */
    private val send2TV: Try<Send2TV> by inject(Send2TVModule.QUALIFIER)

    /**
     * Empty until content with subtitles has arrived.
     */
    override val subtitles: List<CastConfigurationItem>
        get() = subtitleItems.getOrElse { emptyList() }
            .apply {
                log("[$TAG.getSubtitles] ${this.size}")
            }

    /**
     * Falls back to "zxx" both when there is no content and when the content has no current
     * subtitle.
     */
    override val subtitleSelected: String
        get() = (currentContent.orNull()?.currentSubtitle?.getOrElse { "zxx" } ?: "zxx")
            .apply { log("[$TAG.getSubtitleSelected] $this") }

    /**
     * Fire-and-forget: the result is observed only through the player-state streams.
     */
    override fun setSelectedSubtitle(scope: CoroutineScope, subtitle: String) {
        scope launchSend2TV { setSubtitle(subtitle) }
    }

    override val audios: List<CastConfigurationItem>
        get() = audioItems.getOrElse { emptyList() }
            .apply {
                log("[$TAG.getAudios] ${this.size}")
            }

    /**
     * Falls back to an empty string in the same two cases as subtitleSelected.
     */
    override val audioSelected: String
        get() = (currentContent.orNull()?.currentAudio?.getOrElse { "" } ?: "")
            .apply { log("[$TAG.getAudioSelected] $this") }

    override fun setSelectedAudio(scope: CoroutineScope, audio: String) {
        scope launchSend2TV { setAudio(audio) }
    }

    @SuppressLint("CheckResult")
    override fun play(scope: CoroutineScope) {
        scope launchSend2TV { play() }
    }

    @SuppressLint("CheckResult")
    override fun pause(scope: CoroutineScope) {
        scope launchSend2TV { pause() }
    }

    @SuppressLint("CheckResult")
    override fun stop(scope: CoroutineScope) {
        scope launchSend2TV { stop() }
    }

    override fun startOver(scope: CoroutineScope, contentId: String) {
        scope launchSend2TV { startOver(contentId) }
    }

    /**
     * sendSeekLiveAction(position) already yields the receiver action, so it is passed as is
     * rather than wrapped in a lambda.
     */
    override fun sendSeekLive(scope: CoroutineScope, position: Long) {
        scope launchSend2TV sendSeekLiveAction(position)
    }

    /**
     * An unknown volume counts as 0. For example, None gives muted, Some(0) gives muted, and
     * Some(15) gives not muted.
     */
    override val isMuted: Boolean
        get() = currentVolume.getOrElse { 0 } <= 0

    override val deviceName: String
        get() = send2TVPairing.currentPairedDevice.orNull()?.name.orEmpty()

    /**
     * Parses the id from the cached content's content string; a null string is passed to parseId
     * when nothing is cached. The result is true only when that parsed id equals id.
     */
    override fun isPlayingNow(id: Long, mediaType: MediaType): Boolean {
        val playerContent = currentContent.orNull()
                .apply {
                    log("[$TAG.isPlayingNow] Content is $this")
                }
        val playingId = ListStringUtils.parseId(playerContent?.content?.orNull())
        log("[$TAG.isPlayingNow] $id == $playingId")
        return playingId == id
    }

    override val isReadyToCast: Boolean
        get() = send2TVPairing.isConnected

    override val send2TVContent: Option<Send2TVPlayerContent>
        get() = currentContent

    override fun sendShowMiniguide() {
    }

    /**
     * Dispatches on the cached content's mode. VoD is checked first, and live and ATV share the
     * live launcher. The parsed id is used only on the VoD path, and it is parsed from an empty
     * string when the content has no content string.
     */
    override fun launchPlayer(scope: CoroutineScope, fromStart: Boolean, onError: ((LaunchPlayerError) -> Unit)?) {
        when (val content = currentContent) {
            is None -> log(" $TAG No Current Content")
            is Some -> {
                val id: Long = ListStringUtils.parseId(content.t.content.getOrElse { "" })
                when {
                    content.t.isVoD -> launchPlayerVoD(content.t, scope, onError, id, fromStart)
                    content.t.isLiveView -> launchPlayerLive(scope, onError, content.t, fromStart)
                    content.t.isAtvView -> launchPlayerLive(scope, onError, content.t, fromStart)
                    else -> logNoPlayer(content.t)
                }
            }
        }
    }

    /**
     * Compares only the cached state, so the value can lag the device until the next emission.
     */
    override val isPlaying: Boolean
        get() = currentState.orNull() == PlayState.PLAYING

    override val isPaused: Boolean
        get() = currentState.orNull() == PlayState.PAUSED

    override val isRequeringPin: Boolean
        get() = false

    override fun setPinRequested() {
    }

    override val deviceType: String
        get() = (currentContent.orNull()?.deviceType?.orNull() ?: "").apply { log("[$TAG.getDeviceType] $this") }

    @SuppressLint("CheckResult")
    override fun launchLive(scope: CoroutineScope, contentId: String?, offset: Long?) {
        // A null contentId is sent as an empty string. The action runs with the player as its
        // receiver.
        scope launchSend2TV { LaunchLiveAction(offset, contentId.orEmpty()).run(this) }
    }

    @SuppressLint("CheckResult")
    override fun seek(scope: CoroutineScope, position: Long) {
        scope launchSend2TV { seek(position) }
    }

    override fun updateVolume(volume: Int, scope: CoroutineScope) {
        // setVolume runs before the cache update, in the same coroutine. If setVolume throws,
        // currentVolume keeps its old value.
        scope launchSend2TV {
            this.setVolume(volume)
            // This can post a volume-changed event, and the stream observer may later set the same
            // value again without posting a second one.
            setCurrentVolume(Option.just(volume))
        }
    }

    // Runs the action on the player of the current Send2TV, or logs why it could not be reached
    @SuppressLint("CheckResult")
    private infix fun CoroutineScope.launchSend2TV(action: suspend Send2TVPlayer.() -> Unit) {
        // onFailure covers only a failed send2TV. A missing player makes getPlayer throw inside
        // the launched coroutine, so that exception reaches the scope's handler instead of this
        // log.
        send2TV.map {
            launch { it.getPlayer().action() }
        }.onFailure {
            log("[$TAG.launchSend2TV.onFail] ${it.message}")
        }
    }

    /**
     * Each of the four getters calls playerState() separately and maps one field out of it. On a
     * failed send2TV, each emits one fallback value and completes.
     */
    private fun getSend2TVPlayerContent(): Observable<Option<Send2TVContent>> = send2TV
            .flatMap { send2TV -> send2TV.playerState().map { it.content } }
            .fold({
                log(it)
                Observable.just(Option.empty<Send2TVContent>())
            }, { it })

    /**
     * The fallback here is STOPPED rather than empty, so observers see a concrete state.
     */
    private fun getSend2TVPlayerState(): Observable<Option<PlayState>> = send2TV
            .flatMap { send2TV -> send2TV.playerState().map { it.state } }
            .fold({
                log(it)
                Observable.just(PlayState.STOPPED.toOption())
            }, { it })

    /**
     * The fallback is 0, which isMuted reads as muted.
     */
    private fun getSend2TVPlayerVolume(): Observable<Int> = send2TV
            .flatMap { send2TV -> send2TV.playerState().map { it.audioVolume } }
            .fold({
                log(it)
                Observable.just(0)
            }, { it })

    /**
     * The fallback is 0L, which is then routed through the content-mode checks in the position
     * observer.
     */
    private fun getSend2TVPlayerPosition(): Observable<Long> = send2TV
            .flatMap { send2TV -> send2TV.playerState().map { it.position } }
            .fold({
                log(it)
                Observable.just(0L)
            }, { it })

    internal fun logNoPlayer(content: Send2TVPlayerContent) {
        log("[$TAG] The content ${content.contentMode} can't not be player")
    }

    /**
     * onError is handed on to playVoDContent, which decides when to call it.
     */
    private fun launchPlayerVoD(content: Send2TVPlayerContent, scope: CoroutineScope, onError: ((LaunchPlayerError) -> Unit)?, contentId: Long, fromStart: Boolean) {
        scope.launch {
            // When send2TV is a failure, the block is skipped, so nothing plays, nothing is logged
            // and onError is not called.
            if (send2TV.isSuccess()) playVoDContent(contentId, content, scope, fromStart, onError)
        }
    }

    private fun launchPlayerLive(scope: CoroutineScope, onError: ((LaunchPlayerError) -> Unit)?, content: Send2TVPlayerContent, fromStart: Boolean) {
        scope.launch {
            // The result of map is discarded, so a failed send2TV skips the live launch without
            // logging.
            send2TV.map { LaunchPlayerLiveAction(this@Send2TVPlayImplSTB, content, scope, fromStart, onError).run() }
        }
    }

    /**
     * Turns an empty player() into an IllegalStateException, which reaches the coroutine that
     * launchSend2TV starts.
     */
    internal fun Send2TV.getPlayer(): Send2TVPlayer =
            player().getOrElse { throw IllegalStateException("There is no valid player") }

    /**
     * On onNext, the state is first published and then cached. On error, empty is published and
     * cached, and Rx ends the subscription, so no further state updates arrive.
     */
    private fun observeGetSend2TVPlayerState(): Disposable = getSend2TVPlayerState()
            .observeOn(get<Scheduler>(RxModule.ioSchedulerQualifier))
            .subscribeBy(onError = {
                log(it)
                Option.empty<PlayState>().let { state ->
                    sendState(state)
                    setCurrentState(state)
                }
            }, onNext = {
                sendState(it)
                setCurrentState(it)
            })

    /**
     * sendContent may publish empty for unknown modes, but setCurrentContent caches the unfiltered
     * value, so the subject and currentContent can differ.
     */
    private fun observeGetSend2TVPlayerContent(): Disposable = getSend2TVPlayerContent()
            .observeOn(get<Scheduler>(RxModule.ioSchedulerQualifier))
            .subscribeBy(onError = {
                log(it)
                Option.empty<Send2TVPlayerContent>().let { content ->
                    sendContent(content)
                    setCurrentContent(content)
                }
            }, onNext = {
                it.toSend2TVPlayerContent().let { content ->
                    sendContent(content)
                    setCurrentContent(content)
                }
            })

    /**
     * Every emitted volume is wrapped in Some. Only an error publishes empty.
     */
    private fun observeGetSend2TVPlayerVolume(): Disposable = getSend2TVPlayerVolume()
            .observeOn(get<Scheduler>(RxModule.ioSchedulerQualifier))
            .subscribeBy(onError = {
                log(it)
                Option.empty<Int>().let { volume ->
                    sendVolume(volume)
                    setCurrentVolume(volume)
                }
            }, onNext = {
                Option.just(it).let { volume ->
                    sendVolume(volume)
                    setCurrentVolume(volume)
                }
            })

    /**
     * Placed after every field declaration. Kotlin runs initializers in textual order, so the
     * caches and delegates exist before any observer callback can touch them.
     */
    init {
        observeGetSend2TVPlayerState()
        observeGetSend2TVPlayerContent()
        observeGetSend2TVPlayerVolume()
        observeGetSend2TVPlayerPosition()
    }

    /**
     * The position is always republished, but the cast progress event depends on the cached
     * content mode. Live uses SeekBarUtils' current time converted with secondsToMillis, ATV
     * forwards the raw position, and VoD posts position with duration. Any other mode only logs.
     */
    private fun observeGetSend2TVPlayerPosition(): Disposable = getSend2TVPlayerPosition()
            .observeOn(get<Scheduler>(RxModule.ioSchedulerQualifier))
            .subscribeBy(onError = {
                log(it)
                CastEventPublisher.postCastProgress(-1, -1)
                sendPosition(Option.empty<Long>())
            }, onNext = { position ->
                with (currentContent) {
                    if (this.orNull()?.isLiveView == true) {
                        CastEventPublisher.postCastStreamProgress(SeekBarUtils.getCurrentTime().secondsToMillis())
                    } else if (this.orNull()?.isAtvView == true) {
                        CastEventPublisher.postCastStreamProgress(position)
                    } else if (this.orNull()?.isVoD == true) {
                        // A VoD without a duration posts 0. For example, position 30000 with
                        // duration None gives postCastProgress(30000, 0).
                        val duration = when (this) {
                            is None -> None
                            is Some -> this.t.duration
                        }.getOrElse { 0L }
                        CastEventPublisher.postCastProgress(position, duration)
                    }
                    else {
                        log("[observeGetSend2TVPlayerPosition] ignoring position update")
                    }
                }
                position.toOption().let { positionFromPlayer ->
                    sendPosition(positionFromPlayer)
                }
            })

    // Only content with a known mode (ATV, live or VoD) is published
    private fun sendContent(option: Option<Send2TVPlayerContent>) {
        // Some content whose mode is none of ATV, live or VoD is published as empty. For example,
        // mode NONE goes out as empty.
        val contentOrEmpty: Option<Send2TVPlayerContent> = when (option) {
            is None -> option
            is Some -> option.t.contentMode.let { mode ->
                if (!mode.isAtv && !mode.isLive && !mode.isVod) Option.empty() else option.t.toOption()
            }
        }
        log("[sendContent] $contentOrEmpty")
        behaviorPlayerContent.onNext(contentOrEmpty)
    }

    private fun sendState(option: Option<PlayState>) {
        log("[sendState] $option")
        behaviorPlayerState.onNext(option)
    }

    private fun sendVolume(option: Option<Int>) {
        log("[sendVolume] $option")
        behaviorPlayerVolume.onNext(option)
    }

    private fun sendPosition(option: Option<Long>) {
        log("[sendPosition] $option")
        behaviorPlayerPosition.onNext(option)
    }

    //endregion

    //region [Utils]

    private fun setCurrentVolume(value: Option<Int>) {
        // No event is posted for the first value (from empty) or for a repeated value. For
        // example, None→Some(5) is silent and Some(5)→Some(0) posts an event.
        if (currentVolume.nonEmpty() && currentVolume != value) {
            CastEventPublisher.postCastVolumeChanged(isMuted)
        }
        currentVolume = value
    }

    private fun setAudios(value: Option<List<CastConfigurationItem>>) {
        // Posts a cast event before storing the list. It is called on every content emission,
        // including repeats of the same content.
        CastEventPublisher.postCastLoading()
        this.audioItems = value
    }

    private fun setSubtitles(value: Option<List<CastConfigurationItem>>) {
        // Likewise posts an event on every content emission before storing the list.
        CastEventPublisher.postCastEnded()
        this.subtitleItems = value
    }

    /**
     * Stores the new content first, then rebuilds the subtitle and audio lists and compares only
     * the content strings of the old and new values. Examples: None→Some(A) posts resumed only;
     * Some(A)→Some(B) posts loaded and then resumed; Some(A)→None posts resumed; Some(A)→Some(A)
     * posts nothing, even if subtitles or audio changed.
     */
    private fun setCurrentContent(value: Option<Send2TVPlayerContent>) {
        val oldContent = currentContent
        currentContent = value
        log("[currentContent] old field $oldContent")
        log("[currentContent] new field $currentContent")
        log("[currentContent] new value $value")
        // Once this is known, the inner None branches below cannot be reached through the outer
        // else, so they only satisfy the exhaustive when.
        val isNoneContent = value is None
        // Updating Subtitles...
        setSubtitles(when {
            isNoneContent -> None
            else -> when (value) {
                is Some -> Some(value.t.subtitleList.toCastConfigurationItemWithVoidItem())
                is None -> None
            }
        })
        // ... Updating Audios...
        setAudios(when {
            isNoneContent -> None
            else -> when (value) {
                is Some -> Some(value.t.audioList.toCastConfigurationItem())
                is None -> None
            }
        })
        // Comparing the new content with the previous one
        val current = when {
            // Values compare structurally, so two Some values with equal content strings count as
            // the same content.
            isNoneContent -> value
            else -> when (value) {
                is Some -> Some(value.t.content)
                else -> None
            }
        }
        val previous = when {
            oldContent is None -> oldContent
            else -> when (oldContent) {
                is Some -> Some(oldContent.t.content)
                else -> None
            }
        }
        if (current != previous) {
            // The loaded event needs both sides defined, so the first content after empty does not
            // trigger it.
            if (oldContent.isDefined() && value.isDefined()) {
                updateContent(value)
            }
            log("[currentContent] CastEventDispatcher.onCastPlaying")
            CastEventPublisher.postCastResumed()
        }
    }

    /**
     * Posts a loaded event with the mode name and the parsed id. Content with no mode, or with
     * mode NONE, returns without posting.
     */
    private fun updateContent(send2TVContent: Option<Send2TVPlayerContent>) {
        val contentType = send2TVContent.flatMap { it.contentMode }
                .getOrElse { Send2TVPlayerContent.ContentMode.NONE }
        if (contentType.isNone) {
            log("[$TAG.updateContent] it´s not a type")
            return
        }
        // Publishing loaded content in Cast
        val id = ListStringUtils.parseId(send2TVContent.flatMap { it.content }.getOrElse { "" })
        CastEventPublisher.postCastLoaded(contentType.name, id)
    }

    /**
     * Repeated states are ignored, so each cast event fires only on a change. An empty state is
     * cached, but no event is posted for it.
     */
    private fun setCurrentState(value: Option<PlayState>) {
        if (currentState != value) {
            currentState = value
            log("[$TAG.currentState] is $value")
            value.orNull()?.let { state ->
                if (state.isLoading) {
                    CastEventPublisher.postCastConnecting()
                } else if (state.isPlaying) {
                    CastEventPublisher.postCastResumed()
                } else if (state.isPaused) {
                    CastEventPublisher.postCastConnected()
                } else if (state.isPinRequest) {
                    CastEventPublisher.postCastPlaying()
                } else {
                    log("[$TAG.currentState] is $state. Doing nothing")
                }
            }
        }
    }

    //endregion
}
