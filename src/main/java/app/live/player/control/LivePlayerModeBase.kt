package app.live.player.control

import android.app.Activity
import android.widget.RelativeLayout
import app.live.channels.LiveChannelRepository
import app.live.schedule2.LiveScheduleRepository
import analytics.ScreenEventListener
import analytics2.AnalyticsTracker
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.analytics.model2.TrackingEvent
import app.aura.api.GvpSession
import app.ui.dialog.alert.DialogHelper
import app.ui.dialog.alert.showParentalPinDialog
import app.popup.track.Track
import app.di.modules.UserProperties
import app.init.manage.schedule.LiveScheduleLoader
import app.player.network.PlayErrorChecks
import app.player.network.PlayErrorType
import app.d2p.events.BaseNavigator
import app.player.source.ContentType2
import app.player.listener2.ParentalControlChecker
import app.player.listener2.ParentalPinState
import app.playback.settings.ParentalPinPrefs
import app.player.live.LivePlayerFragment
import app.player.tracking.PlaybackEventTracker
import e.g.playback.session.LivePlayerSession
import app.di.provider.DependencyProvider
import arrow.core.None
import arrow.core.Some
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.tid.enjoy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.coroutines.CoroutineContext

/**
 * Base for the live player modes. It holds the shared session (channelState) and forwards nearly
 * every UI call to playerView, so each call does nothing when the view is null. Subclasses supply
 * isLive, isPlayable, onPlaybackStart/Stop and onScheduleChanged. The other members use these to
 * pick what to show when the player is ready, the tracks change or the schedule changes.
 */
abstract class LivePlayerModeBase constructor(
    val scope: CoroutineScope,
    val playerView: LivePlayerFragment?,
    val channelState: LivePlayerSession,
    val playerStore: PlaybackEventTracker
) : PlayerCallbacks, KoinComponent {

    companion object {
        val TAG: String = LivePlayerModeBase::class.java.simpleName
    }

    /**
     * Delegates declared with by inject() are resolved from Koin on first access, not at
     * construction.
     */
    val advanceTvUseCase: IsAdvanceTVServiceEnabledUseCase by inject()

    /**
     * Resolved with a qualifier key. It is read only in checkPermissions, where it fetches the
     * live info for a schedule and channel.
     */
    private val contentRepo: LiveScheduleLoader by inject(UserProperties.playLiveBlackoutKey)
    /**
     * Despite its name, this is the parental-control checker that checkParentalPin uses to
     * evaluate the age rating against the session's PIN.
     */
    private val scheduleRepo: ParentalControlChecker by inject()
    val send2TvPlay: Send2TVPlay by inject()

    val analytics: ScreenEventListener by inject()
    /**
     * This is written only by setPlayerMode, which runs from the callback in
     * updateSelectedChannel. Calling getPlayerMode before that callback has fired throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playerMode: ContentType2

    /**
     * Within this class, only startPlayback writes it, and always to true. startPlayback reads it
     * through isPlaying2 to decide whether a play event is due.
     */
    private var playing: Boolean = false

    open val isPlaying2: Boolean
        get() = playing

    private var parentalPinPending: Boolean = false

    fun getPlayerMode(): ContentType2 = playerMode

    /**
     * Besides storing the flag, this passes it to the view's go-to-live control so the UI matches
     * the pending state.
     */
    fun setParentalPinPending(pending: Boolean) {
        this.parentalPinPending = pending
        playerView?.updateGoToLive(pending)
    }

    open fun setPlaying(active: Boolean) {
        this.playing = active
    }

    fun getActivity(): Activity? {
        return playerView?.activity
    }

    fun getRelativeLayout(): RelativeLayout? = playerView?.getVideoLayout()

    abstract fun onScheduleChanged(schedule: LiveSchedule?, channelId: Long)
    abstract fun isLive(): Boolean

    abstract fun isPlayable(): Boolean

    abstract fun onPlaybackStart()
    abstract fun onPlaybackStop()

    /**
     * The event is built only when the session has both a channel and a schedule. If either is
     * null, the event is dropped without notice.
     */
    open fun sendPlayerEvent(screen: ScreenName, eventType: String?, errorCode: String?) {
        if (channelState.channel != null && channelState.schedule != null) {
            analytics.onScreenEvent(TrackingEventBuilder().apply {
                setScreen(screen)
                setContent(channelState.schedule!!, channelState.channel!!, eventType, errorCode)
            }.build())
        }
    }

    /**
     * When no activity is attached, the context passed on is null.
     */
    fun reportEvent(newEvent: TrackingEvent) {
            AnalyticsTracker.trackEventTypeOnly(getActivity()?.applicationContext, newEvent)
    }

    /**
     * Asks the schedule repository, fetched from Koin on each call, for the programme covering
     * positionSeconds on the channel. Returns null when none is found.
     */
    open fun findSchedule(channelId: Long, positionSeconds: Long): LiveSchedule? {
        return getKoin().get<LiveScheduleRepository>().getCurrentSchedule(channelId, positionSeconds)
    }

    /**
     * Selects the channel in the channel repository and stores the result in the session.
     * updateSelectedChannel then derives the player mode from that stored channel.
     */
    fun setSelectedLiveChannelId(channelId: Long) {
        val message = "[setSelectedLiveChannelId] channelId:$channelId"
        val selectedChannel = getKoin().get<LiveChannelRepository>().selectLiveChannelById(channelId)
         channelState.channel = selectedChannel
         updateSelectedChannel()
    }

    /**
     * With no channel in the session, nothing happens and playerMode keeps its previous value, or
     * stays uninitialized. Otherwise, the use case's callback picks LIVE_ADVANCED_TV when it
     * reports true and LIVE when it reports false.
     */
    fun updateSelectedChannel() {
        channelState.channel?.let { selectedChannel ->
            advanceTvUseCase.setLiveChannel(selectedChannel).invoke { advancedTv: Boolean ->
                setPlayerMode(if (advancedTv) ContentType2.LIVE_ADVANCED_TV else ContentType2.LIVE)
            }
        }
    }

    /**
     * The PLAYER_PLAY event is sent only when isPlaying2 is false. A second call, once the flag is
     * true, just sets it again.
     */
    fun startPlayback() {
        if (!isPlaying2) sendPlayerEvent(ScreenName.PLAYER_PLAY, null, null)
        setPlaying(true)
    }

    /**
     * Only reports the stop event; the playing flag is left unchanged.
     */
    fun stopPlayback2() {
        sendPlayerEvent(ScreenName.PLAYER_STOP, null, null)
    }

    fun resetPlayer() {
        playerView?.resetPlayer()
    }

    fun toggleControls() {
        playerView?.toggleControls()
    }

    fun showControls() {
        playerView?.showControls()
    }

    fun showOverlay() {
        playerView?.showOverlay()
    }

    fun hideOverlay() {
        playerView?.hideOverlay()
    }

    fun hideControls() {
        playerView?.hideControlsNow()
    }

    fun scheduleAutoHide() {
        playerView?.scheduleAutoHide()
    }

    fun isPlayerPlaying(): Boolean {
        // With no view, the state queries fall back to fixed defaults: playing false, loading
        // true, paused false, error dialog false.
        return playerView?.isPlayerPlaying() ?: (false)
    }

    fun isParentalPinPending(): Boolean {
        return parentalPinPending
    }

    fun isPlayerLoading(): Boolean {
        return playerView?.isPlayerLoading() ?: true
    }

    fun isPlayerPaused(): Boolean {
        return playerView?.isPlayerPaused() ?: false
    }

    fun isErrorDialogShowing(): Boolean {
        return playerView?.isErrorDialogShowing() ?: false
    }

    fun setPlayerOverlayVisible(visible: Boolean) {
        playerView?.showControlsTemporarily(visible)
    }

    fun setPlayerControlsVisible(show: Boolean) {
        playerView?.setPlaybackActive(show)
    }

    override fun onUpdateTracks() {
        setPlayerOverlayVisible(isPlayable())
    }

    override fun onPlayableStateChanged() {
        setPlayableState(isPlayable())
    }

    /**
     * When the player becomes ready, the subclass's isLive decides whether the start or the stop
     * hook runs.
     */
    override fun onPlayerReady() {
        if (isLive())
            onPlaybackStart()
        else onPlaybackStop()
    }

    /**
     * A short swipe on the player ends here: the controls it brought up hide again after the usual
     * delay.
     */
    override fun onSessionEnd() {
        scheduleAutoHide()
    }

    override fun onPlayRequested() {
        setPlayerOverlayVisible(isPlayable())
        hideActionBar()
    }

    /**
     * "Retry disabled" is shown by displaying the view's loading indicator; showRetryEnabled hides
     * it again.
     */
    fun showRetryDisabled() {
        val message = "disabledRetry $playerView"
        playerView?.showLoading()
    }

    fun showRetryEnabled() {
        val message = "enabledRetry $playerView"
        playerView?.hideLoading()
    }


    fun hideActionBar() {
        playerView?.hideActionBar()
    }

    fun hideAllOverlays() {
        playerView?.hideAllOverlays()
    }

    /**
     * Picks the texts by error kind: a Wi-Fi error asks the user to connect to data, an MN error
     * asks them to connect to Wi-Fi, and anything else says the content is not available. All
     * three use LivePlayerNetworkError, so showError takes the retry-disabled branch for each.
     */
    override fun onPlayError(result: PlayErrorType) {
        val message = "[onPlayError] result: $result ${channelState.schedule?.id} -- ${channelState.schedule?.name}"
        when {
            PlayErrorChecks.isWifiPlayError(result) -> {
                showError(PlayerErrorType.LivePlayerNetworkError,
                        R.string.tech_blocking_title, R.string.tech_blocking_message_connect_to_data)
            }
            PlayErrorChecks.isMNPlayError(result) -> {
                showError(PlayerErrorType.LivePlayerNetworkError,
                        R.string.tech_blocking_title, R.string.tech_blocking_message_connect_to_wifi)
            }
            else -> showError(PlayerErrorType.LivePlayerNetworkError,
                    R.string.tech_blocking_title_not_available,
                    R.string.tech_blocking_message_not_available)

        }
    }

    /**
     * Stores the mode first and then pushes it to the view, so getPlayerMode and the view agree
     * after the call.
     */
    private fun setPlayerMode(mode: ContentType2) {
         playerMode = mode
        playerView?.setPlayerMode(playerMode)
    }

    /**
     * Takes (index, videos), while setVideoList takes (videos, index); each forwards to a
     * different view method.
     */
    fun setVideos(index: Int, videos: List<Video>) {
        playerView?.showVideoList(index, videos)
    }

    fun setVideoList(videos: List<Video>, index: Int) {
        playerView?.setVideoList(videos, index)
    }

    fun setTrackOptions(
            videoSection: String, videoTracks: List<Track>,
            audioSection: String, audioTracks: List<Track>
    ) {
        playerView?.setTrackOptions(videoSection, videoTracks, audioSection, audioTracks)
    }

    fun setQualityLabel(text: String) {
        playerView?.setQualityLabel(text)
    }

    fun showDialog(presenter: LivePlayerPresenter2) {
        playerView?.showDialog(presenter)
    }

    /** Network errors disable the retry option; any other error enables it. */
    open fun showError(type: PlayerErrorType, titleId: Int, messageId: Int) {
        if (type == PlayerErrorType.LivePlayerNetworkError) {
            showRetryDisabled()
        } else {
            showRetryEnabled()
        }
        playerView?.showErrorMessage(titleId, messageId)
    }

    /**
     * Uses the generic error type, so showError enables retry. The message is always the retry
     * question.
     */
    open fun showGenericError(errorId: Int) {
        showError(PlayerErrorType.LivePlayerGenericError, errorId, R.string.player_error_retry_question)
    }

    fun setControlsState(showAction: Boolean, showProgress: Boolean) {
        playerView?.updatePlaybackState(showAction, showProgress)
    }

    fun setControlsEnabled(enabled: Boolean) {
        playerView?.setControlsEnabled(enabled)
    }

    fun startLocalPlayback(channelState: LivePlayerSession, shouldSeek: Boolean) {
        playerView?.startLocalPlayback(channelState, shouldSeek)
    }

    fun startChromecastPlayback(channelState: LivePlayerSession) {
        playerView?.startChromecastPlayback(channelState)
    }

    /**
     * Entry point of the parental check. It always starts with isPinAsked false. The PIN dialog
     * callbacks also re-enter here after user input.
     */
    open fun checkAndPlay(channelState: LivePlayerSession) {
        checkParentalPin(channelState, false)
    }

    /**
     * A session without a schedule plays straight away. Otherwise, the schedule's age rating is
     * checked in a coroutine on the main dispatcher. The result selects the next step: an empty
     * PIN opens the PIN dialog; a failed PIN goes to the remote check with its attempt count; a
     * passed check plays; an error shows the generic playback error.
     */
    open fun checkParentalPin(channelState: LivePlayerSession, isPinAsked: Boolean) {
        val message = "[checkParentalPin]: needToShowPin[$isPinAsked] $channelState"
        channelState.schedule?.let { schedule ->
            GvpSession.findAgeRatingById(schedule.ageRating).let { rating ->
                scope.launch(getKoin().get<CoroutineContext>(UserProperties.mainDispatcherKey)) {
                    // This uses the PIN stored in the session, which is why showRemoteError stores
                    // the typed password there before re-running checkAndPlay.
                    val result = scheduleRepo.checkAgeRating(channelState.parentalPin, rating, isPinAsked)
                    when (result) {
                        ParentalPinState.ParentalPinEmpty -> showPinDialog(channelState)
                        is ParentalPinState.ParentalPinFailed -> checkRemoteAndShowError(channelState, result.numAttempts)
                        is ParentalPinState.ParentalPinChecked -> play()
                        is ParentalPinState.ParentalPinError -> showGenericError(R.string.player_error_playback)
                    }
                }
            }
        } ?: play()
    }

    /**
     * The dialog appears only when the view exists and is visible. If not, nothing is shown and
     * the check is not resumed.
     */
    private fun showPinDialog(channelState: LivePlayerSession) {
        playerView?.let {

            if (it.isVisible) {
                DialogHelper.showParentalPinDialog(getActivity(),
                        object : DialogHelper.PinCallback {
                            override fun onPinConfirm() {
                                // The asked flag is saved in preferences before re-running the
                                // check. The re-run itself still passes isPinAsked false through
                                // checkAndPlay.
                                ParentalPinPrefs.setParentalPinAsked(DependencyProvider.getContext(), true)
                                checkAndPlay(channelState)
                            }

                            override fun onPinCancel() {
                                BaseNavigator.showEmptyState()
                            }
                        })
            }

        }
    }

    /**
     * Acts only when the view exists and is visible. With no remote device, the PIN-error dialog
     * is shown. With a remote device, this mode's own schedule must be set: an STB gets the inline
     * PIN error after all overlays are hidden, and any other remote gets the dialog. The dialog
     * title is the rating name of the passed session's schedule, falling back to an empty string.
     */
    fun checkRemoteAndShowError(
            channelState: LivePlayerSession,
        attempts: Int
    ) {
        playerView?.let {
            if (it.isVisible) {
                val title = channelState.schedule?.let { s ->
                    GvpSession.findAgeRatingById(s.ageRating)?.name
                } ?: ""

                // remoteType is an Arrow Option: None means no remote device, and Some carries it
                // in t.
                when (val remoteType = send2TvPlay.remoteType) {
                    is None -> showRemoteError(channelState, attempts, title)
                    is Some -> {
                        val remote = remoteType.t
                        // The remote check uses the schedule currently held by this mode
                        if (this.channelState.schedule != null) {
                            if (remote.isSTB) {
                                this.channelState.schedule?.let { channelSchedule ->
                                    GvpSession.findAgeRatingById(channelSchedule.ageRating)?.let { ageRating ->
                                        hideAllOverlays()
                                        showParentalPinError(ageRating.name.orEmpty())
                                    }
                                }
                            } else showRemoteError(channelState, attempts, title)
                        }
                    }
                }
            }
        }
    }

    /**
     * Muestra un diálogo de error de Pin.
     *
     * @param channelState  Datos del programa.
     * @param attempts      Número de intentos.
     * @param seriesRating  clasificación por edad que se muestra en el diálogo.
     */
    fun showRemoteError(channelState: LivePlayerSession, attempts: Int, seriesRating: String) {
        onAttached()
        showParentalPinDialog(getActivity(), attempts, seriesRating,
                object : DialogHelper.ErrorCallback {
                    override fun onRetry() {
                        // Retry stops playback and leaves for the empty state; it does not re-run
                        // the check.
                        stopPlayback()
                        BaseNavigator.showEmptyState()
                    }

                    // The typed password becomes the session PIN, so the re-run check in
                    // checkParentalPin evaluates it.
                    override fun onError(password: String) {
                        channelState.parentalPin = password
                        checkAndPlay(channelState)
                    }
                })
    }

    open fun showParentalPinError(ageRating: String) {
        playerView?.showParentalPinError(ageRating)
    }

    /**
     * Example: the position is 3600 and findSchedule returns a schedule with id 7. If the session
     * already holds id 7 and isForced is false, nothing happens. If the session holds another id,
     * the session schedule is replaced and permissions are checked. A null lookup never counts as
     * already playing, so it clears the session schedule and still runs the check.
     */
    override fun setCurrentProgram(channelId: Long, isForced: Boolean) {
        val position = channelState.positionSeconds
        val newSchedule = findSchedule(channelId, position)
        val alreadyPlaying = newSchedule != null && channelState.schedule?.id == newSchedule.id
        val message = "[updateSchedule]: current program on channel [$channelId] is [${newSchedule?.name ?: "NOT_FOUND"}] playing schedule is [${channelState.schedule?.name ?: "NOT_FOUND"}] forcing: $isForced same schedule: $alreadyPlaying"

        if (isForced || !alreadyPlaying) {
            channelState.schedule = newSchedule
            // onScheduleChanged runs only when the permission check reports the content as
            // playable. A blocked schedule never reaches the subclass.
            checkPermissions(newSchedule) { permissions ->
                val checkedMessage = "[updateSchedule]: checked: $permissions"
                onScheduleChanged(newSchedule, channelId)
            }
        }
    }

    /**
     * The fetch runs in the scope's own context. The result is then handled on the main
     * dispatcher, where playable content invokes onAllowed. The channel is read from the session
     * at fetch time, not when the call was made.
     */
    fun checkPermissions(schedule: LiveSchedule?, onAllowed: (permissions: PlayErrorType) -> Unit) {
        scope.launch {
            val permissions = contentRepo.fetchLiveInfo(schedule, channelState.channel)
            val message = "[checkPermissions]: checked: $permissions"
            withContext(getKoin().get<CoroutineContext>(UserProperties.mainDispatcherKey)) {
                if (PlayErrorChecks.isPlayable(permissions)) {
                    onAllowed(permissions)
                } else {
                    // When blocked, the session is first passed to onContentReceived, then
                    // playback stops, and only then is the error shown via onPlayError.
                    onContentReceived(channelState)
                    stopPlayback()

                    onPlayError(permissions)
                }
            }
        }
    }

    /**
     * Forwards the playability flag to the view's playback-started handler; onPlayableStateChanged
     * calls this with isPlayable().
     */
    fun setPlayableState(playbackSupported: Boolean) {
        playerView?.onPlaybackStarted(playbackSupported)
    }
}
