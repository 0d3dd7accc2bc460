/*
 * Routes the Send2TV player interface to one of two backing players, a Chromecast one and a
 * set-top-box one, according to the type of the currently paired device. A pairing observer
 * started at construction keeps the current device in an Option and publishes STOPPED into the
 * play-state subject whenever pairing is lost. Every query reads the device once and asks
 * getDeviceData for the matching player's value, falling back to a fixed default when nothing is
 * paired. Every command hands three lambdas to launchCommand on the device type. State streams are
 * Koin-injected BehaviorSubjects exposed as Observables, and a volume subscription feeds app
 * volume changes back into updateVolume.
 */
package com.melvero.mca.go.send2tv.listeners.play

import android.annotation.SuppressLint

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse

import app.cast.events.dispatch.CastEventBusPoster
import app.di.modules.RxModule
import app.gvp.util.ListStringUtils

import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.launchCommand
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.launch.getTime
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.go.send2tv.view.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.view.interfaces.Send2TVVolume
import com.melvero.mca.gvpclient.model.type.MediaType

import e.g.a.b.cast.config.CastConfigurationItem

import kotlinx.coroutines.CoroutineScope

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class Send2TVPlayImpl : Send2TVPlay, LoggerSend2TV, KoinComponent, PairingObserver, Send2TVVolume{

    private val TAG = javaClass.simpleName

    /**
     * Both overrides are lazy Koin delegates, resolved from the DI graph on first access rather
     * than built by this class.
     */
    override val send2TVPairing : Send2TVPairing by inject()
    override val disposables: CompositeDisposable by inject()
    /**
     * Current paired device. It starts empty, so until the pairing observer emits, every query
     * returns its default and every command passes a null type to launchCommand.
     */
    private var device = Option.empty<Send2TVDevice>()

    /**
     * Each subject below is looked up by its own RxModule qualifier. This one is the only subject
     * this class writes to directly, pushing STOPPED when the device is unpaired.
     */
    private val behaviorPlayerState : BehaviorSubject<Option<PlayState>>
            by inject(RxModule.playStateQualifier)

    private val behaviorPlayerContent : BehaviorSubject<Option<Send2TVPlayerContent>>
        by inject (RxModule.contentQualifier)

    private val behaviorPlayerVolume : BehaviorSubject<Option<Int>>
        by inject (RxModule.volumeQualifier)

    private val behaviorPlayerPosition : BehaviorSubject<Option<Long>>
        by inject (RxModule.positionQualifier)

    /**
     * App-side volume level. Unlike the other subjects it carries a plain Int, and
     * startObserveVolumeState forwards each value it emits to the device.
     */
    private val behaviorVolume : BehaviorSubject<Int>
        by inject (RxModule.volumeAppQualifier)

    /**
     * A Send2TVCustomPlayer class from where the events are forwarded to the corresponding player class.
     */
    private val playerCC : Send2TVCustomPlayer = Send2TVPlayImplChromeCast()
    /**
     * Both backends are built here, not injected. Kotlin runs property initializers and init
     * blocks in declaration order, so both exist before the init block below starts observers that
     * call into them.
     */
    private val playerSTB : Send2TVCustomPlayer = Send2TVPlayImplSTB()

    /**
     * Observation starts at construction, so each instance subscribes once and keeps both
     * subscriptions for its lifetime; every new instance adds its own.
     */
    init {
        startObserveDevice()
        startObserveVolumeState()
    }

    /**
     * Unwraps the Option to a nullable so callers can branch with ?. and when. It logs on every
     * read, which happens on every query and command.
     */
    private fun getDevice() : Send2TVDevice? {
        val device = device.orNull()
        log("[getDevice] $device" )
        return device
    }

    /**
     * Selects a value by device type: CHROMECAST runs ifChromeCast, STB runs ifSTB, and no device
     * or any other type returns elseData. Only the chosen lambda is invoked, but elseData is an
     * ordinary argument and is evaluated before the call. Example: with an STB paired,
     * mediaDuration yields playerSTB.mediaDuration; with none paired, it yields 0L.
     */
    private fun <T> getDeviceData (ifChromeCast:()->T, ifSTB:()->T, elseData: T) : T {
        val device = getDevice()
        val extractData = when (device?.type) {
            RemoteType.CHROMECAST -> ifChromeCast()
            RemoteType.STB -> ifSTB()
            else -> elseData
        }
        return extractData
    }

    /**
     * Used by launchLive once it has decided a relaunch is needed. The device is read again here
     * rather than passed in.
     */
    private fun launchCommandLive(scope: CoroutineScope, channelId: String?, position: Long?) {
        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.launchLive(scope, channelId, position) },
            stbCommand = { playerSTB.launchLive(scope, channelId, position) },
            noCommand = { log("[$TAG.backToLive] player Can´t back to live") }
        )
    }


    private fun startObserveDevice() {

        // Each pairing emission replaces the stored device wholesale, including with an empty
        // Option on unpairing.
        observePairingDevice  { device ->
            log("[$TAG.observePairingState] $device")

            this.device = device

            // Subscribers of playerState therefore see playback end when the device goes away.
            // Pairing a new device publishes nothing from here.
            if(device.isEmpty()){
                behaviorPlayerState.onNext(Option.just(PlayState.STOPPED))
            }
        }
    }

    /**
     * The Disposable returned by subscribeBy is not kept, which is what the CheckResult
     * suppression covers. An error is logged and, as in any Rx stream, ends the subscription;
     * after that, volume changes are no longer forwarded.
     */
    @SuppressLint("CheckResult")
    private fun startObserveVolumeState() {
        // Reads the volumeState getter, which is behaviorVolume. If the subject already holds a
        // value, it is replayed at subscription and sent to the device. Each value goes through
        // updateVolume on the IO scheduler, with updateVolume's scope parameter left at its
        // default.
        volumeState
            .observeOn(get<Scheduler>(RxModule.ioSchedulerQualifier))
            .subscribeBy ( onError = { log(it)}, onNext = { updateVolume(it) })
    }

    ///////////////////////////////////////////////////////////////
    //region Send2TVPlay interface methods
    ///////////////////////////////////////////////////////////////
    /**
     * Selected audio stream. Without a paired device, returns an empty string.
     */
    override val audioSelected: String
        get() {
            val audioSelected = getDeviceData(
                ifChromeCast = { playerCC.audioSelected },
                ifSTB = { playerSTB.audioSelected },
                "")
            log("[$TAG.getAudioSelected] $audioSelected")
            return audioSelected
        }

    /**
     * List of audio tracks. Without a paired device, returns an empty list.
     */
    override val audios: List<CastConfigurationItem>
        get() {
            val audios = getDeviceData(
                ifChromeCast = { playerCC.audios },
                ifSTB = { playerSTB.audios },
                elseData = emptyList<CastConfigurationItem>().also { log("[${TAG}.getAudios] nor CC neither STB") }
            )
            log("[$TAG.getAudios] $audios")
            return audios
        }

    /**
     * Taken from the stored device itself, not from a backend player. Returns an empty string when
     * unpaired.
     */
    override val deviceName: String
        get() {
            val device = getDevice()
            val name = device?.name ?: ""
            log("[$TAG.getDeviceName] $name")
            return name
        }

    override val deviceType: String
        get() {
            val deviceType = getDeviceData(
                ifChromeCast = { playerCC.deviceType },
                ifSTB = { playerSTB.deviceType },
                "")
            log("[$TAG.getDeviceType] $deviceType")
            return deviceType
        }

    override val mediaDuration: Long
        get() {
            val mediaDuration = getDeviceData(
                ifChromeCast = { playerCC.mediaDuration },
                ifSTB = { playerSTB.mediaDuration },
                0L)
            log("[$TAG.getMediaDuration] $mediaDuration")
            return mediaDuration
        }

    /**
     * Behaviour publisher that expose observer of the [Send2TVPlayerContent] state.
     */
    override val playerContent get(): Observable<Option<Send2TVPlayerContent>> = behaviorPlayerContent

    /**
     * Upcasting the subjects to Observable keeps callers from calling onNext. Because they are
     * BehaviorSubjects, each new subscriber receives the latest value first.
     */
    override val playerPosition: Observable<Option<Long>>
        get() = behaviorPlayerPosition

    /**
     * Behaviour publisher that expose observer of the [PlayState] state.
     */
    override val playerState get(): Observable<Option<PlayState>> = behaviorPlayerState

    override val playerVolume: Observable<Option<Int>>
        get() = behaviorPlayerVolume


    /**
     * Read from the selected backend's own remoteType rather than from device.type, which only
     * decides the routing. Returns an empty Option when unpaired.
     */
    override val remoteType : Option<RemoteType>
        get() {
            val remoteType = getDeviceData(
                ifChromeCast = { playerCC.remoteType },
                ifSTB = { playerSTB.remoteType },
                Option.empty())
            log("[$TAG.getRemoteType]")
            return remoteType
        }

    /**
     * The content the backend reports for the TV. launchLive uses it to tell whether the requested
     * channel is already there.
     */
    override val send2TVContent : Option<Send2TVPlayerContent>
        get() {
            val data = getDeviceData(
                ifChromeCast = { playerCC.send2TVContent },
                ifSTB = { playerSTB.send2TVContent },
                Option.empty())
            log("[$TAG.getRemoteMediaInformation]")
            return data
        }

    override val subtitleSelected: String
        get() {
            val subtitleSelected = getDeviceData(
                ifChromeCast = { playerCC.subtitleSelected },
                ifSTB = { playerSTB.subtitleSelected },
                "")
            log("[$TAG.getSubtitleSelected] $subtitleSelected")
            return subtitleSelected
        }


    override val subtitles: List<CastConfigurationItem>
        get() {
            val subtitles = getDeviceData(
                ifChromeCast = { playerCC.subtitles },
                ifSTB = { playerSTB.subtitles },
                elseData = emptyList<CastConfigurationItem>().also { log("[${TAG}.getSubtitles nor CC neither STB") }
            )
            log("[$TAG.getSubtitles] $subtitles")
            return subtitles
        }

    override val volumeState: Observable<Int>
        get() = behaviorVolume


    override val isMuted: Boolean
        get() {
            val isMuted = getDeviceData(
                ifChromeCast = { playerCC.isMuted },
                ifSTB = { playerSTB.isMuted },
                false)
            log("[$TAG.isMuted] $isMuted")
            return isMuted
        }

    /**
     * Player state paused.
     */
    override val isPaused: Boolean
        get() {
            val isPaused = getDeviceData(
                ifChromeCast = { playerCC.isPaused },
                ifSTB = { playerSTB.isPaused },
                false)
            log("[$TAG.isPaused] $isPaused")
            return isPaused
        }

    /**
     * Playback of the corresponding player still active.
     */
    override val isPlaybackActive: Boolean
        get() {
            val isPlaybackActive = getDeviceData(
                ifChromeCast = { playerCC.isPlaybackActive },
                ifSTB = { playerSTB.isPlaybackActive },
                false)
            log("[$TAG.isPlaybackActive] $isPlaybackActive")
            return isPlaybackActive
        }

    /**
     * Player state playing.
     */
    override val isPlaying: Boolean
        get() {
            val isPlaying = getDeviceData(
                ifChromeCast = { playerCC.isPlaying },
                ifSTB = { playerSTB.isPlaying },
                false)
            log("[$TAG.isPlaying] $isPlaying")
            return isPlaying
        }

    /**
     * Delegates the id and media-type match to the backend. It is false when unpaired, so callers
     * treat nothing as playing.
     */
    override fun isPlayingNow(id: Long, mediaType: MediaType): Boolean {
        val isPlayingNow = getDeviceData(
            ifChromeCast = { playerCC.isPlayingNow(id, mediaType) },
            ifSTB = { playerSTB.isPlayingNow(id, mediaType) },
            false)
        log("[$TAG.isPlayingNow] $isPlayingNow")
        return isPlayingNow
    }

    override val isReadyToCast: Boolean
        get() {
            val isReadyToCast = getDeviceData(
                ifChromeCast = { playerCC.isReadyToCast },
                ifSTB = { playerSTB.isReadyToCast },
                false)
            log("[$TAG.isReadyToCast] $isReadyToCast")
            return isReadyToCast
        }

    override val isRequeringPin: Boolean
        get() {
            val isRequeringPin = getDeviceData(
                ifChromeCast = { playerCC.isRequeringPin },
                ifSTB = { playerSTB.isRequeringPin },
                false)
            log("[$TAG.isRequiringPin] $isRequeringPin")
            return isRequeringPin
        }

    /**
     * Launch the live channel on the TV, unless that channel is already playing live there.
     */
    override fun launchLive(scope: CoroutineScope, channelId: String?, position: Long?) {

        log("[$TAG.launchLive]")

        // Empty content means nothing is known to be on the TV, so the live launch goes ahead
        // unconditionally.
        val playerContent = send2TVContent
        if(playerContent is None)
            launchCommandLive(scope,channelId, position)
        else{
            // The else branch can only hold a Some, since arrow's Option has just None and Some.
            // The cast gives access to t.
            playerContent as Some

            // The remote content is itself an Option: getOrElse turns None into null before
            // parsing, and channelId may also be null. Both ids then go through the same parseId
            // so they compare like for like.
            val idRemote = ListStringUtils.parseId(playerContent.t.content.getOrElse { null })
            val idLocal = ListStringUtils.parseId(channelId)

            // timeRemote comes from the backend's current position through getTime, and timeLocal
            // from the server time helper; the two are compared directly.
            val timeRemote = playerContent.t.currentPosition.getTime()
            val timeLocal =  ListStringUtils.getServerTimeMillis()

            // Relaunches when the channel differs, or when it matches but the remote time lags
            // server time. Example: both ids parse to 7 with timeRemote 1000 and timeLocal 2000,
            // which gives a relaunch. With timeRemote at 2000 or more, nothing is sent.
            if(idLocal != idRemote || (idLocal == idRemote && timeRemote < timeLocal))
                launchCommandLive(scope, channelId, position)
        }
    }

    /**
     * onError is passed through to the backend unchanged. When no device is paired, this class
     * only writes a log line and does not call onError itself.
     */
    override fun launchPlayer(scope: CoroutineScope, isFromMiniplayer : Boolean, onError: ((LaunchPlayerError) -> Unit)?) {
        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.launchPlayer(scope, isFromMiniplayer, onError) },
            stbCommand = { playerSTB.launchPlayer(scope, isFromMiniplayer, onError) },
            noCommand = { log("[$TAG.launchPlayer] failed") }
        )
     }

    /**
     * Pause the current playing content.
     */
    override fun pause(scope: CoroutineScope) {
        log("[$TAG.pause]")

        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.pause(scope) },
            stbCommand = { playerSTB.pause(scope) },
            noCommand = { log("[$TAG.pause] player Can´t pause") }
        )
    }

    /**
     * Resume the current content.
     */
    override fun play(scope: CoroutineScope) {
        log("[$TAG.play]")

        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.play(scope) },
            stbCommand = { playerSTB.play(scope) },
            noCommand = { log("[$TAG.play] player Can´t play") }
        )

    }

    /**
     * Seek the current content to the given position.
     */
    override fun seek(scope: CoroutineScope, position: Long) {

        log("[$TAG.seek] $position")

        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.seek(scope, position) },
            stbCommand = { playerSTB.seek(scope, position) },
            noCommand = { log("[$TAG.seek] player Can´t seek") }
        )
    }

    /**
     * Seek the live content to the given timestamp.
     */
    override fun sendSeekLive(scope: CoroutineScope, timeStampInSeconds :Long) {

        log("[$TAG.sendSeekLive] $timeStampInSeconds")

        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.sendSeekLive(scope, timeStampInSeconds) },
            stbCommand = { playerSTB.sendSeekLive(scope, timeStampInSeconds) },
            noCommand = { log("[$TAG.sendSeekLive]  player Can´t seek") }
        )
    }

    override fun sendShowMiniguide() {
        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.sendShowMiniguide() },
            stbCommand = { playerSTB.sendShowMiniguide() },
            noCommand = { log("[$TAG.sendShowMiniguide] failed") }
        )
    }

    /**
     * Run only for its side effect. getDeviceData yields Unit in every case, so the log line just
     * records that the call happened.
     */
    override fun setPinRequested() {
        val setPinRequested = getDeviceData(
            ifChromeCast = { playerCC.setPinRequested() },
            ifSTB = { playerSTB.setPinRequested() },
            Unit)
        log("[$TAG.setPinRequested] $setPinRequested")
    }

    /**
     * Set the audio stream for the current content.
     */
    override fun setSelectedAudio(scope: CoroutineScope, audioKey: String) {

        log("[$TAG.setSelectedAudio] $audioKey")

        // Empty keys are dropped before any device lookup. setSelectedSubtitle below has no such
        // check and forwards whatever key it receives.
        if(audioKey.isNotEmpty()) {

            val device = getDevice()
            device?.type.launchCommand(
                ccCommand = { playerCC.setSelectedAudio(scope, audioKey) },
                stbCommand = { playerSTB.setSelectedAudio(scope, audioKey) },
                noCommand = { log("[$TAG.setSelectedAudio] player Can´t setSelectedAudio $audioKey") }
            )
        }else
            log("[$TAG.setSelectedAudio] setSelectedAudio not update without a key")
    }

    /**
     * Set the subtitle track for the current content.
     */
    override fun setSelectedSubtitle(scope: CoroutineScope, subtitleKey: String) {

        log("[$TAG.updateSubtitle]  $subtitleKey")

        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.setSelectedSubtitle(scope, subtitleKey) },
            stbCommand = { playerSTB.setSelectedSubtitle(scope, subtitleKey) },
            noCommand = { log("[$TAG.updateSubtitle] player Can´t updateSubtitle $subtitleKey") }
        )

    }

    /**
     * Start over the content of the given channel.
     */
    override fun startOver(scope: CoroutineScope, channelId: String) {

        log("[$TAG.startOver] $channelId")

        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.startOver(scope, channelId) },
            stbCommand = { playerSTB.startOver(scope, channelId) },
            noCommand = { log("[$TAG.startOver] player Can´t startOver") }
        )
    }

    /**
     * Stop the current content.
     */
    override fun stop(scope: CoroutineScope) {
        log("[$TAG.stop]")

        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.stop(scope) },
            stbCommand = { playerSTB.stop(scope) },
            noCommand = { log("[$TAG.stop] player Can´t stop") }
        )

    }

    //endregion
    ///////////////////////////////////////////////////////////////
    // region Send2TVVolume interface methods
    ///////////////////////////////////////////////////////////////

    override fun updateVolume(volume: Int, scope: CoroutineScope) {

        log("[$TAG.updateVolume] $volume")

        // The event-bus post happens before the device check, so it is sent even when no device is
        // paired and the volume goes nowhere.
        CastEventBusPoster.postCastVolumeUpdate()

        val device = getDevice()
        device?.type.launchCommand(
            ccCommand = { playerCC.updateVolume(volume, scope) },
            stbCommand = { playerSTB.updateVolume(volume, scope) },
            noCommand = { log("[$TAG.updateVolume] player Can´t updateVolume to $volume") }
        )
    }

    //endregion
}
