/*
 * Exposes a Chromecast session as a custom player. Most getters and commands hand off to the
 * injected CastManager. Construction attaches the manager's listeners and starts three
 * main-scheduler subscriptions. One follows cast sessions to keep the media listener registered on
 * each remote media client. One feeds player states from that listener into checkCastPlayerState.
 * One turns PIN request and PIN expiry messages into a PIN flag. checkCastPlayerState publishes
 * content and state into two shared BehaviorSubjects, and while the PIN flag is set it replaces
 * the published state with PIN_REQUEST.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.None
import arrow.core.Option
import arrow.core.Option.Companion.empty
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption

import com.google.android.gms.cast.MediaStatus
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.PlayState.PIN_REQUEST
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.listeners.Send2TVCastRemoteMediaClientListener
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.player.toSend2TVContentMode
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteLiveContentUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteVoDContentUseCase
import com.melvero.mca.go.send2tv.utils.PlayLiveLauncher
import com.melvero.mca.go.send2tv.utils.PlayVoDLauncher
import com.melvero.mca.go.send2tv.utils.mediaType
import com.melvero.mca.go.send2tv.utils.movieType
import com.melvero.mca.go.send2tv.utils.isAtv
import com.melvero.mca.go.send2tv.utils.isLive
import com.melvero.mca.go.send2tv.utils.toSend2TVPlayerContent
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.gvpclient.model.type.MediaType
import com.tid.enjoy.R

import app.cast.CastManager
import app.cast.status.CastMessageType
import app.cast.status.CastMessageType.EXPIRED_PIN_REQUEST
import app.cast.status.CastMessageType.REQUEST_PIN
import e.g.a.b.cast.config.CastConfigurationItem
import app.di.modules.RxModule

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * Implementation of common methods to play audiovisual content.
 */
internal class Send2TVPlayImplChromeCast : KoinComponent, LoggerSend2TV, Send2TVCustomPlayer {

    private val TAG: String = Send2TVPlayImplChromeCast::class.java.simpleName

    /**
     * Shared subjects injected by qualifier. checkCastPlayerState writes both of them, and
     * send2TVContent reads the current value of the state subject.
     */
    private val behaviorPlayerState: BehaviorSubject<Option<PlayState>> by inject(qualifier = RxModule.playStateQualifier)
    private val behaviorPlayerContent: BehaviorSubject<Option<Send2TVPlayerContent>> by inject(qualifier = RxModule.contentQualifier)

    private val castManager: CastManager by inject()

    private val castMediaListener: Send2TVCastRemoteMediaClientListener by inject()
    /**
     * Set only by a REQUEST_PIN message and cleared by EXPIRED_PIN_REQUEST, setPinRequested or
     * stop. While it is true, checkCastPlayerState publishes PIN_REQUEST whatever state it
     * receives.
     */
    private var needToRequestPin: Boolean = false

    /**
     * Every observe call below moves its stream to the main scheduler, so the PIN flag and both
     * subjects are only updated from that scheduler's thread.
     */
    init {
        castManager.attachListeners()
        observeCastSession()
        observeCastMediaListenerPlayerState()
        observeCastEvents()
    }

    override val isRequeringPin: Boolean
        get() = needToRequestPin

    override val audioSelected: String
        get() {
            var audio = castManager.getAudioLanguage()
            // A null language becomes an empty string, so callers never receive null. Only that
            // fallback case is logged.
            if (audio == null) {
                audio = ""
                log("[$TAG.getAudioSelected] ${audio}")
            }
            return audio!!
        }

    override val audios: List<CastConfigurationItem>
        get() {
            val audios = castManager.getAudioTracks()
            // A null track list is returned as an empty list, and only a non-null list is logged.
            if (audios != null) {
                log("[$TAG.getAudios] ${audios}")
                return audios
            }
            return emptyList()
        }

    override val deviceName: String
        get() {
            val deviceName = castManager.deviceName
            log("[$TAG.getDeviceName]")
            return deviceName
        }

    override val deviceType: String
        get() {
            val deviceType = castManager.getAppId()
            log("[$TAG.getDeviceType] ${deviceType}")
            return deviceType
        }

    override val mediaDuration: Long
        get() {
            val mediaDuration = castManager.streamDuration
            log("[$TAG.getMediaDuration] ${mediaDuration}")
            return mediaDuration
        }

    override val remoteType: Option<RemoteType>
        get() = RemoteType.CHROMECAST.toOption()

    /**
     * Content is rebuilt from the remote media client only when the published state is Some. If
     * nothing has been published yet, value is null; if the state is None, the result is empty in
     * both cases.
     */
    override val send2TVContent: Option<Send2TVPlayerContent>
        get() = when (behaviorPlayerState.value) {
        is Some -> castManager.remoteMediaClient.toSend2TVPlayerContent() ?: empty()
        else -> empty()
    }

    override val subtitleSelected: String
        get() {
            var subtitle = castManager.getSubtitleLanguage()
            if (subtitle == null) {
                subtitle = ""
                log("[$TAG.getSubtitleSelected] ${subtitle}")
            }
            return subtitle!!
        }

    override val isMuted: Boolean
        get() {
            val isMuted = castManager.isMuted()
            log("[$TAG.isMuted] ${isMuted}")
            return isMuted
        }

    override val isPaused: Boolean
        get() {
            val isPlaying = castManager.isPlaying()
            log("[$TAG.isPaused] ${isPlaying}")
            return isPlaying
        }

    override val isPlaybackActive: Boolean
        get() {
            val isPlaybackActive = castManager.isActive()
            log("[$TAG.isPlaybackActive] ${isPlaybackActive}")
            return isPlaybackActive
        }

    override val isPlaying: Boolean
        get() {
            // Unlike the other getters, this reads the last state reported by the media listener
            // and compares it with the Cast SDK's PLAYER_STATE_PLAYING.
            val isPlaying = castMediaListener.currentState == MediaStatus.PLAYER_STATE_PLAYING
            log("[$TAG.isPlaying] ${isPlaying}")
            return isPlaying
        }

    override val isReadyToCast: Boolean
        get() {
            val isConnected = castManager.isCasting()
            log("[$TAG.isReadyToCast] $isConnected")
            return isConnected
        }

    override val subtitles: List<CastConfigurationItem>
        get() {
            val subtitles = castManager.getSubtitles()
            if (subtitles != null) {
                log("[$TAG.getSubtitles] ${subtitles}")
                return subtitles
            }
            return emptyList()
        }

    override fun isPlayingNow(id: Long, mediaType: MediaType): Boolean {
        val isPlayingNow = castManager.isPlayingNow(id, mediaType)
        log("[$TAG.isPlayingNow] ${isPlayingNow}")
        return isPlayingNow
    }

    override fun launchLive(scope: CoroutineScope, channelId: String?, timestamp: Long?) {
        castManager.sendLaunchLive()
    }

    override fun launchPlayer(scope: CoroutineScope, fromMiniPlayer: Boolean, failureMessage: ((LaunchPlayerError) -> Unit)?) {
        // Without a remote media client nothing is launched, no failure callback runs, and only a
        // warning is logged.
        castManager.remoteMediaClient?.apply {
            val content = this.toSend2TVPlayerContent()
            val mediaInfo = mediaInfo
            when {
                // Live and ATV media go through the live control check, with the channel id parsed
                // from contentId. A non-numeric contentId makes toLong throw
                // NumberFormatException. If the content mode cannot be derived, it falls back to
                // NONE.
                mediaInfo.isLive || mediaInfo.isAtv -> get<CanControlRemoteLiveContentUseCase>()
                    .setContentType(content.toSend2TVContentMode().getOrElse { Send2TVContent.ContentMode.NONE })
                    .setChannelId(mediaInfo.contentId.toLong())
                    .invoke(scope) { errorOption ->
                        when (errorOption) {
                            is None -> PlayLiveLauncher(mediaInfo.contentId.toLong())
                                .isFromMiniplayer(fromMiniPlayer)
                                .invoke()
                            is Some -> failureMessage?.invoke(LaunchPlayerError(R.string.s2tv_error_miniplayer_cannotplay_message))
                        }
                    }
                else -> scope.launch {
                    // The VoD path runs in a coroutine launched on scope, fetching the content by
                    // id and movie type. When the lookup gives None, that is only logged;
                    // failureMessage is called only when the VoD control check returns an error.
                    when (val contentOption = get<GetContentByIDUseCase>()
                        .setContentId(mediaInfo.contentId.toLong())
                        .setMovieType(mediaInfo.movieType)
                        .invoke()) {
                        is None -> log(" ${TAG} The content can't be played")
                        is Some -> get<CanControlRemoteVoDContentUseCase>()
                            .setVoDPlayableItem(contentOption.t)
                            .invoke(scope) { errorOption ->
                                when (errorOption) {
                                    is None -> PlayVoDLauncher(contentOption.t, mediaInfo.mediaType)
                                        .isFromMiniplayer(fromMiniPlayer)
                                        .invoke()
                                    is Some -> failureMessage?.invoke(LaunchPlayerError(R.string.s2tv_error_miniplayer_cannotplay_message))
                                }
                            }
                    }
                }
            }
        } ?: run {
            logWarning("[$TAG.launchPlayer] There is no information available")
        }
    }

    override fun pause(scope: CoroutineScope) = castManager.pause()

    override fun play(scope: CoroutineScope) = castManager.play()

    override fun seek(scope: CoroutineScope, milliseconds: Long) {
        castManager.seek(milliseconds)
    }

    override fun sendSeekLive(scope: CoroutineScope, seconds: Long) = castManager.sendSeekLive(seconds)

    override fun sendShowMiniguide() = castManager.sendShowMiniguide()

    /**
     * Clears the flag and reports PIN success to the receiver. This publishes no new state itself,
     * so the PIN_REQUEST already in the subject stays until the next state arrives.
     */
    override fun setPinRequested() {
        needToRequestPin = false
        castManager.sendRequestPinSuccess()
    }

    override fun setSelectedAudio(scope: CoroutineScope, language: String) = castManager.setAudioLanguage(language)

    override fun setSelectedSubtitle(scope: CoroutineScope, language: String) = castManager.setSubtitleLanguage(language)

    override fun startOver(scope: CoroutineScope, channelId: String) = castManager.sendLaunchStartOver()

    /**
     * The flag is cleared before publishing empty, so the empty state is not replaced by
     * PIN_REQUEST.
     */
    override fun stop(scope: CoroutineScope) {
        castManager.stopCast()
        needToRequestPin = false
        checkCastPlayerState(empty())
    }

    override fun updateVolume(volume: Int, scope: CoroutineScope) {
        // NOP
    }

    /**
     * Each emitted session re-binds the media listener to that session's remote media client. A
     * None session is only logged.
     */
    private fun observeCastSession() = castManager.observeCastSession()
        .observeOn(get(qualifier = RxModule.mainSchedulerQualifier))
        .subscribeBy(onNext = { optionCastSession ->
            log("[$TAG.observeCastSession] onNext $optionCastSession")
            when (optionCastSession) {
                is Some -> optionCastSession.t.remoteMediaClient?.apply {
                    // Unregistering first keeps the listener from being registered twice when the
                    // same client is seen again.
                    unregisterCallback(castMediaListener)
                    registerCallback(castMediaListener)
                }
                is None -> log("[$TAG.observeCastSession] No cast session")
            }
        }, onError = {
            log("[$TAG] onError", it.toOption())
        })

    /**
     * Only Some events reach checkCastEventType; None is logged and ignored.
     */
    private fun observeCastEvents() = castManager.observeMessages()
        .observeOn(get(qualifier = RxModule.mainSchedulerQualifier))
        .subscribeBy(onNext = { optionEvent ->
            log("[$TAG.observeCasEventType] onNext $optionEvent")
            when (optionEvent) {
                is Some -> checkCastEventType(optionEvent.t)
                is None -> log("[$TAG.observeCastEventType] No cast event")
            }
        }, onError = {
            log("[$TAG] onError", it.toOption())
        })

    /**
     * Every state reported by the media listener, including None, goes through
     * checkCastPlayerState, so the PIN override applies to listener updates as well.
     */
    private fun observeCastMediaListenerPlayerState() = castMediaListener.playerState
        .observeOn(get(qualifier = RxModule.mainSchedulerQualifier))
        .subscribeBy(onNext = { playState ->
            checkCastPlayerState(playState)
        }, onError = {
            log(it)
        })

    /**
     * Content is published before state. A subscriber reacting to a new state therefore already
     * finds matching content in behaviorPlayerContent.
     */
    private fun checkCastPlayerState(playerState: Option<PlayState>) {
        log("[$TAG.checkCastPlayerState] $playerState")
        when (playerState) {
            is Some -> behaviorPlayerContent.onNext(castManager.remoteMediaClient.toSend2TVPlayerContent())
            else -> behaviorPlayerContent.onNext(empty())
        }
        // For example, if the listener reports PLAYING while a PIN is pending, PIN_REQUEST is
        // published instead, and the content subject still gets the client's content.
        if (isRequeringPin) {
            behaviorPlayerState.onNext(PIN_REQUEST.toOption())
        } else {
            behaviorPlayerState.onNext(playerState)
        }
    }

    /**
     * Only the two PIN messages change anything; every other type, and null, falls into the empty
     * branch.
     */
    private fun checkCastEventType(eventType: CastMessageType?) {
        log("[$TAG.checkCastEventType] event ${eventType}")
        when (eventType) {
            // The flag is set before the call, so the state goes out as PIN_REQUEST. Later
            // listener states will also be masked until the flag is cleared.
            REQUEST_PIN -> {
                needToRequestPin = true
                checkCastPlayerState(PIN_REQUEST.toOption())
            }
            // The flag is cleared first, so the empty state is published as-is rather than masked
            // as PIN_REQUEST, and the content subject is emptied too.
            EXPIRED_PIN_REQUEST -> {
                needToRequestPin = false
                checkCastPlayerState(empty())
            }
            else -> {}
        }
    }
}
