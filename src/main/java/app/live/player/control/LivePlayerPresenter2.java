/*
 * Drives live-channel playback on a VideoPlayer2. For each requested time it decides whether to
 * play from the channel's regular streams or from per-program restart streams fetched with
 * GetLiveChannelRestartTVUrlRequest. It keeps the seek bar, quality list and audio/subtitle
 * choices in step with the player. A start runs play(), signInAndPlay(), fetchUserAndPlay() and
 * then playWithUser(), which hands a URL map to the player; EventBus events on the main thread
 * (rights acquired, URL selected, buffering, errors, network changes) then finish track setup or
 * handle failures. Shared state is the player, the active list playableVideos (which points at
 * either streamVideos or fabrixStreamVideos), the playingOnFabrix flag and cdnSpanMillis, the
 * reach behind live of the regular streams.
 */
package app.live.player.control;

import org.koin.java.KoinJavaComponent;
import android.app.Activity;
import android.media.AudioManager;
import android.util.Log;

import com.google.api.client.util.Throwables;
import com.melvero.mca.gvpclient.BaseGVPSpiceService;
import com.melvero.mca.gvpclient.model.RestartTVUrl;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveStream;
import com.melvero.mca.gvpclient.model.config.LanguageOrder;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.DrmType;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.StreamProviderType;
import com.melvero.mca.gvpclient.model.type.StreamType;
import com.melvero.mca.gvpclient.model.type.StreamingType;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.epg.GetLiveChannelRestartTVUrlRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;
import com.tid.enjoy.R;

import app.analytics.model.ScreenName;
import app.analytics.model2.PlaybackEvent;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.amazon.activation.SignalEvent;
import app.amazon.activation.ToggleState;
import app.live.schedule2.StreamDao;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.cast.events.model.CastPlayEvent;
import app.common.DeviceUtils;
import app.common.VideoQualityUtils;
import app.config.env.AppPreferences;
import app.d2p.events.BaseNavigator;
import app.di.modules.UserProperties;
import app.di.provider.DependencyProvider;
import app.drm.DrmManager;
import app.drm.player.VideoPlayer2;
import app.gvp.util.ServiceLocator;
import app.init.manage.schedule.LiveScheduleLoader;
import app.model.DrmData;
import app.model.SessionConfig;
import app.model.type.DrmSystem;
import app.model.type.ErrorType;
import app.model.type.StreamKind;
import app.model.type.TrackType;
import app.pin.prefs.QualityPreferences;
import app.playback.settings.PlaybackConfig;
import app.player.listener.PlayerEventListener;
import app.player.live.LivePlayerFragment;
import app.player.source.ContentType2;
import app.player.source2.AnalyticsEventFactory;
import app.player.source2.ContentTrackUtils;
import app.player.source2.SeekBarUtils;
import app.player.tracking.PlaybackEventTracker;
import app.popup.track.Track;
import app.send2tv.tracks.TrackSelector;
import app.ui.dialog.alert.DialogHelper;
import app.ui.dialog.alert.PinDialogs;
import app.util.DateUtilsKt;
import app.util2.NetworkUtils;
import analytics.player.monitor.SessionData;
import player.seekbar.events.AudioSubtitlesActionEvent;
import player.seekbar.events.QualityActionEvent;
import player.timing.PlaybackTimeUtil;
import e.g.playback.error.model.ErrorEvent;
import e.g.playback.error.model.FlagStubC;
import e.g.playback.error.model.FlagStubD;
import e.g.playback.error.model.FlagStubE;
import e.g.playback.error.model.FlagStubF;
import e.g.playback.error.model.FlagStubG;
import e.g.playback.error.model.FlagStubH;
import app.tv.client.core.player.cast.model.error.SubtitleToggleEvent;
import app.tv.client.core.player.cast.model.seekbar.TrackSwitchEvent;
import e.g.playback.error.model.OnSelectedVideoUrlChangedEvent;
import e.g.playback.error.model.PlayerFlag;
import e.g.playback.session.LivePlayerSession;
import app.databinding.AppConstants;
import e.g.a.b.tvsession.TvSessionManager;
import e.g.a.c.async.ComputeTask;
import e.g.a.c.async.ResultCallback2;
import app.gvp.error.GvpError;
import app.player.network.PlayErrorChecks;

import kotlinx.coroutines.CoroutineScope;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Presentador del reproductor de muestra las siguientes responsabilidades.
 *   - Centralizar las decisiones de presentacion del video y la modificacion de la vista.
 *   - Interactuar con la interfaz de usuario.
 *   - Inyectar los tracks para el video al player de extraer la info para el track seleccionado.
 *   - Definir y actualizar el track de audio/subtitulos seleccionado.
 */
public class LivePlayerPresenter2 extends LivePlayerModeBase {

    private final static String TAG = LivePlayerPresenter2.class.getSimpleName();
    /**
     * Listener built around the event tracker; it goes to the VideoPlayer2 constructor in play()
     * and is re-attached in playWithUser when the player's DRM is already initialized.
     */
    private final PlayerEventListener drmCallbacks;


    /**
     * Null until play() builds it, which needs a live Activity; showMiniguide's retry path and
     * releasePlayerAndService set it back to null so the next play() creates a fresh instance.
     * seekToPosition, onAcquireRightsEnd, onRenderStart and onSelectedVideoUrlChanged use it
     * without a null check, so they expect a built player.
     */
    private VideoPlayer2 player;


    /**
     * Replaced by a new TrackSelector on every play() that is not a post-error resume; holds the
     * selected audio and subtitle codes read by refreshTrackList and the language-change handler.
     */
    private TrackSelector playerSettings;

    /**
     * Its schedule() is called where no player work follows (small seeks, L7D outcomes, seek
     * completion, each onDetached tick) and cancel() right before most player actions.
     */
    private final DelayedTask view;

    // State
    private long cdnSpanMillis = 2 * 60 * 1000L; // Valor arbitrario predefinido.
    /**
     * Once true (set by onBackgroundPause) the mobile-data quality dialog is no longer offered by
     * play() or handleMobileNetwork; this class never sets it back to false.
     */
    private boolean pendingNetworkDialog = false;

    // Fabrix: danger!
    private List<Video> streamVideos = new ArrayList<>();
    /**
     * Filled asynchronously by loadFabrixVideos; cleared by refreshStreamVideos when not playing
     * on it, and on a failed load.
     */
    private List<Video> fabrixStreamVideos = new ArrayList<>();
    /**
     * Starts as the same list object as streamVideos, so the in-place clear/addAll in
     * refreshStreamVideos shows through here; setPlayableVideos later swaps the reference between
     * the two lists.
     */
    private List<Video> playableVideos = streamVideos;
    /**
     * Written on the main thread and read inside the restart-stream observer, which runs on an
     * RxJava computation thread.
     */
    private volatile boolean playingOnFabrix = false;
    /**
     * -1 means no pending return-to-live; switchToFabrix stores the program end time in seconds,
     * and onDetached offers the return dialog once the player's time passes it.
     */
    private Long returnToLiveTimestamp = -1L;
    /**
     * Non-null while a restart-URL request is running; loadFabrixVideos ignores calls while it is
     * set, and both callbacks dispose it and set it back to null.
     */
    private DisposableSingleObserver<MaybeValue<List<Video>>> fabrixObserver;

    /**
     * Lazy named Koin bindings, one per network type; each LiveScheduleLoader rechecks whether the
     * current program may play after a switch to Wi-Fi or mobile data.
     */
    private final Lazy<LiveScheduleLoader> wifiChecker = KoinJavaComponent.inject(LiveScheduleLoader.class, UserProperties.changeLiveWifiKey);
    private final Lazy<LiveScheduleLoader> mobileChecker = KoinJavaComponent.inject(LiveScheduleLoader.class, UserProperties.changeLiveMobileKey);
    /**
     * Index into playableVideos last reported by onSelectedVideoUrlChanged; the quality handlers
     * skip a switch to this index while the player is playing.
     */
    private int selectedIndex;
    /**
     * Subtracted from the maximum when seekToPosition clamps a target, so playback lands inside
     * the reachable window: with a 120000 ms span the clamped offset is -105000 ms.
     */
    private long seekMarginMillis = 15000L; // 15S mas

    /**
     * errorShown and resumed are set together in onResumePlayback; when both are true, play()
     * repositions the current player instead of rebuilding the selector and signing in.
     */
    private boolean errorShown = false;
    private boolean resumed = false;
    private boolean useDrm;

    /**
     * The heartbeat gets the channel session as its data source here; it is started in
     * onSelectedVideoUrlChanged and stopped on pause, on release and on any shown error.
     */
    public LivePlayerPresenter2(CoroutineScope scope, LivePlayerFragment playerView, LivePlayerSession state, PlaybackEventTracker playerEventTracker, DelayedTask view, boolean useDrm) {
        super(scope, playerView, state, playerEventTracker);
        this.drmCallbacks = new PlayerEventListener(playerEventTracker);
        this.view = view;
        this.useDrm = useDrm;

        PlaybackHeartbeat.getOrCreate(getActivity()).setDataSource(state);
    }

    /**
     * Aplicar todos los track al views
     */
    private void refreshTrackList() {
        // Audio options come from the player's live track list, subtitles from the selector; the
        // selected codes are passed along so the view can mark the current choice.
        if(player != null) {

            final List<Track> audioTracks = ContentTrackUtils.buildTrackListByType(player.getTracks(), TrackType.AUDIO);
            final List<Track> subtitles2 = ContentTrackUtils.toSubtitleTrackList(playerSettings.getSubtitles2());

            setTrackOptions(playerSettings.getSelectedAudioCode(), audioTracks,
                    playerSettings.getSelectedSubtitleCode(), subtitles2);
        }
    }

    /**
     * Reports whether the player is playing, false without a player; resumePlaybackIfStopped uses
     * it to decide whether to resume.
     */
    @Override
    public boolean isLive() {
        if(player != null) {
            Log.d(TAG, "[isPlaying] " + player.isPlaying());
            return player.isPlaying();
        }
        return false;
    }


    /**
     * Pauses and resets the controls to disabled and visible with the parental-pin-pending flag
     * set; onPause goes through here first.
     */
    @Override
    public void onPlaybackStart() {
        if(player != null) {
            player.pausePlayback();
            view.cancel();
        }
        resetPlaybackControls();
    }

    /**
     * With an initialized DRM session the saved channel position is replayed through
     * updatePlaybackPosition, so the same time is reached again; without one the navigator's
     * default screen is shown.
     */
    @Override
    public void onPlaybackStop() {
        Log.d(TAG, "[onResumeClicked] " + (player != null && player.isDrmInitialized()));
        if(player != null && player.isDrmInitialized()) {
            updatePlaybackPosition(getChannelState().getPositionSeconds());
        } else {
            BaseNavigator.showDefault();
        }
    }

    /**
     * Stops and detaches callbacks but keeps the instance referenced, unlike
     * releasePlayerAndService, which also drops it.
     */
    private void stopAndReleasePlayer() {
        if(player != null) {
            this.player.stop();
            this.player.setViewCallbacks(null);
            view.cancel();
        }
    }

    /**
     * Sends a final heartbeat before detaching; used when the heartbeat kick-out event arrives.
     */
    private void detachPlayerCallbacks() {
        if(player != null) {
            this.player.sendHeartbeat();
            this.player.setViewCallbacks(null);
            view.cancel();
        }
    }

    public void suspendPlayer() {
        if(player != null) {
            player.onUnbind();
        }
    }

    /**
     * positionMs is an offset from the live edge, zero or negative. The limit is the player's
     * duration on restart streams and cdnSpanMillis on regular streams, compared by absolute
     * value.
     */
    public void seekToPosition(long positionMs) {

        final long max = Math.abs(playingOnFabrix ? player.getDuration() : cdnSpanMillis); // duration in ms.
        final long currentPlayerPosition = player.getCurrentPosition(); // duration in ms.

        Log.d(TAG, "[seek] currentPlayerPosition [" + currentPlayerPosition + "] => NEW offsetMillis [" +
                positionMs + "] maxDuration[" + max + "]");

        // minimal differnce for applying seek to player
        final long diffMillis = Math.abs(Math.abs(positionMs) - Math.abs(currentPlayerPosition));
        // Targets within a minute of the current position are not seeked: current -30000 and
        // requested -70000 differ by 40000 ms, so only view.schedule() runs.
        if ( diffMillis < (60 * 1000)) {
            view.schedule();
        } else {

            // ensure it is under the duration
            if (Math.abs(positionMs) > max) {
                // Play slightly before the expected time.
                positionMs = -(max - seekMarginMillis);
                // Clamp example with the default 120000 ms span: a request of -300000 becomes
                // -(120000 - 15000) = -105000, 105 s behind live.
                Log.d(TAG, "[seek] offset adjusted for max duration:" + positionMs + " !!!!!  (" + positionMs / 1000 / 60 + " mins)");
            }

            player.seekTo(positionMs); // neg ms.
        }

        // Converted to seconds with truncation toward zero, -105000 giving -105; the seek bar and
        // session are updated even when no seek was issued.
        int progressInSeconds = Long.valueOf(positionMs / 1000L).intValue();

        SeekBarUtils.updateSeekBarProgress(progressInSeconds, getChannelState(), getPlayerView());
        onContentReceived(getChannelState());
        // Resumes a paused player and shows the controls with auto-hide.
        resumePlaybackIfStopped();
    }

    private void reportNetworkEnd() {

        // Acts only while an error dialog is showing: records the dialog's end and re-attaches the
        // player.
        if (isErrorDialogShowing()) {
                getPlayerStore().trackEvent(PlaybackEvent.DIALOG_NETWORK_END);

                if(player != null) {
                    player.onAttach();
                }
        }
    }

    private void setCdnSpanMillis(long cdnSpanMillis) {
        Log.d(TAG, "[setCdnSpanMillis] " + cdnSpanMillis);
        this.cdnSpanMillis = cdnSpanMillis;
    }




    private void configurePlayerSource() {
        // handle session
        final String sessionId = PlaybackConfig.getDrmSessionToken();
        final int trackIndex = PlaybackConfig.getCachedIndex();
        // A network subtitles track is added only when there is a player, a non-empty DRM session
        // token and a cached index of zero or more.
        if(player != null && sessionId != null && !sessionId.isEmpty() && trackIndex > -1) {
            player.addSubtitlesTrackFromNetwork(sessionId, trackIndex/*cached*/);
        }
    }




    @Override
    public void onAttached() {

        // Attaching pauses playback; nothing restarts it here.
        if(player != null) {
            player.pausePlayback();
            view.cancel();
        }


    }

    public boolean isLiveOrFabrix() {
        // True on restart streams or while the parental-pin-pending flag is set.
        return playingOnFabrix || isParentalPinPending();
    }


    @Override
    public void showMiniguide() {
        Log.d(TAG, "[onClickPlayerArea] isErrorShown: " + isPlayerPlaying() + " isRetryEnabled: " + isPlayerLoading());
        // When both isPlayerPlaying() and isPlayerLoading() are true, the tap is a retry: back to
        // regular streams at position 0, the old player dropped so play() builds a new one, and a
        // retry event tracked; otherwise the tap only toggles the controls.
        if (isPlayerPlaying() && isPlayerLoading()) {
            resetToStreamVideos();
            if (player != null) {
                // Callbacks are detached before the reference is dropped so the discarded player
                // stops calling into this presenter.
                player.setViewCallbacks(null);
                player = null;
            }

            showOverlay();
            onUpdateTracks();
            play();
            getPlayerStore().trackEvent(LivePlayerPresenter.LIVE_PLAY_RETRY_EVENT);
        } else {
            toggleControls();
        }
    }

    @Override
    public void stopPlayback() {
        // Stops the player and hides the overlay; with no player nothing happens.
        if(player != null) {
            player.stopPlayback();
            view.cancel();
            hideOverlay();
        }
    }

    public void restartOnNetwork() {
        reportNetworkEnd();
        BaseNavigator.showEmptyState();
    }

    @Override
    public boolean isMuted() {
        // Muted means the STREAM_MUSIC volume is zero; false when no Activity is attached.
        if( getActivity() != null) {
            return KoinJavaComponent.get(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
        }
        return false;
    }


    @Override
    public void onPlayerStopped() {

        // Stop is tracked and the player reset before navigating; any exception from the navigator
        // is caught and discarded so this still completes.
        getPlayerStore().trackEvent(TrackingEvent.PLAYER_STOP);
        resetPlayer();
        try{
            BaseNavigator.showEmptyState();
        }catch (Exception e){
            e.getMessage();
        }
    }

    public void onRetry() {
        restartOnNetwork();
    }



    @Override
    public void onDetached() {

        // The seek bar moves only while the player is actually playing and not paused by the user;
        // view.schedule() at the end runs in every case.
        if (player != null && ! isPlayerPaused() && player.isPlaying()) {
            // If the player was stopped, wait until the video is playing.
            // Seek bar is updated if there is a playing video.
            final long position = player.getCurrentPosition();
            // Position comes in whole seconds, and the live-delay value is the wall-clock time the
            // player is showing, compared below with returnToLiveTimestamp.
            final int currentPositionInSeconds = (int) PlaybackTimeUtil.getPositionSeconds(player);
            final long currentTime = PlaybackTimeUtil.getLiveDelay(player);

            Log.d(TAG, "[updatePlaybackControlsProgress] currentPositionInSeconds["+currentPositionInSeconds+"]");
            Log.d(TAG, "[updatePlaybackControlsProgress] currentTime["+ DateUtilsKt.toDefaultDateFormat(currentTime) +"]  mReturnToLiveTimestampInSeconds["+DateUtilsKt.toDefaultDateFormat(returnToLiveTimestamp)+"] ");

            // The timestamp is reset to -1 before the dialog appears, so it is offered once per
            // switch to restart streams; accepting calls playLiveFromStart, which jumps back to
            // now.
            if (returnToLiveTimestamp != -1 && currentTime > returnToLiveTimestamp) {
                returnToLiveTimestamp = -1L;

                PinDialogs.showReturnToLiveDialog(getActivity(), () -> {
                    playLiveFromStart();
                });

            } else {
                if(getChannelState().getDurationSeconds() <= 0) {
                    // Fills the duration once from the player when unknown, in whole seconds:
                    // 7260500 ms gives 7260.
                    getChannelState().setDurationSeconds((long)Math.floor((player.getDuration()/1000)));
                }

                // Update controls every time player is ready
                updateMinProgressPosition();

                Log.d(TAG, "[updatePlaybackControlsProgress] " +
                        "player_position="+position+
                        " fabrix? " + playingOnFabrix +
                        " duration="+player.getDuration());


                SeekBarUtils.updateSeekBarProgress(currentPositionInSeconds, getChannelState(), getPlayerView());

                // The flag turns on at a minute or more from the live edge: -45000 gives false,
                // -60000 gives true.
                final boolean orFabrix = Math.abs(position) >= 60000L;
                setParentalPinPending(orFabrix);
            }
        }
        view.schedule();
    }

    public void onBackgroundPause() {
        // The dialog counts as handled, so the sign-in that follows will not offer it again.
        pendingNetworkDialog = true;
        reportNetworkEnd();
        signInAndPlay();
    }

    @Override
    public void onViewDetached() {
        getPlayerStore().trackEvent(TrackingEvent.PLAYER_STOP);
        resetPlayer();
    }

    private void handleMobileNetwork() {

        if (player != null) {
            // Mobile networks get the device's mobile fallback quality index before anything else
            // is decided.
            player.setFallbackQualityIndex(DeviceUtils.getQualityIndexFor(true));
        }

        // When the alert preference is on and not yet handled, the dialog is shown and playback
        // stopped, but only if the player is playing and isPlayerPlaying() is false; otherwise,
        // unless quality is limited, the quality picked by ContentTrackUtils is applied.
        if (QualityPreferences.isShowQualityAlert(getActivity()) && !pendingNetworkDialog) {
            if (player != null && player.isPlaying() && !isPlayerPlaying()) {
                showDialog(this); // PlayerView.
                getPlayerStore().trackEvent(PlaybackEvent.DIALOG_NETWORK_START);
                player.stopPlayback();
                view.cancel();

            }
        } else {

            // Conexion de datos moviles.
            // ===========================
            if (!QualityPreferences.isLimitQuality(getActivity())) {
                QualityType qualityType = ContentTrackUtils.selectQualityType(getActivity(), playableVideos);
                selectQuality(qualityType);
            }
        }
    }

    private void handleWifiNetwork() {
        if (player != null) {
            // On Wi-Fi the non-mobile fallback index is set, any network dialog is closed and the
            // best-quality entry of playableVideos is selected through
            // QualityType.Companion.fromInt.
            player.setFallbackQualityIndex(DeviceUtils.getQualityIndexFor(false));
        }
        reportNetworkEnd();
        QualityType qualityType = QualityType.Companion.fromInt(VideoQualityUtils.indexOfBestQuality(playableVideos));
        selectQuality(qualityType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcquireRightsEnd(final PlayerFlag event) {
        // When rights are granted, tracks are initialised, the initial choices made and applied
        // before play(), so playback starts on the chosen languages. The player's quality index
        // then marks the list and picks the stream stored in the session; a disabled flag stops
        // the player and is tracked as a PlayReady error.
        if (event != null && event.getEnabled()) {
            playerSettings.initTracks(player, null);
            playerSettings.selectInitialTracks();
            playerSettings.applyTracksTo(player);

            player.play();
            getPlayerStore().trackEvent(TrackingEvent.PLAYER_PLAY);

            int newQualityIndex = player.getCurrentQualityIndex();

            setVideoList(playableVideos, newQualityIndex);

            refreshTrackList(); // track start
            getChannelState().setStream(getStreamAt(getChannelState().getChannelId(), newQualityIndex));

            hideOverlay();

        } else {

            player.stopPlayback();
            getPlayerStore().trackEvent(TrackingEvent.PLAYER_ERROR_PLAYREADY);

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBufferingEnd(final FlagStubC event) {
        // Buffering end refreshes tracks and hides the overlay; buffering start refreshes tracks
        // and shows the spinner state.
        onUpdateTracks();
        hideOverlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBufferingStart(final FlagStubD event) {
        onUpdateTracks();
        showRetryDisabled();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickAudioSubtitlesActionItemEvent(final AudioSubtitlesActionEvent event) {
        // Subtitles are changed by numeric id, audio by language code, and either only when the
        // new code differs ignoring case; the tracked event carries the code actually selected
        // afterwards.
        if(event != null && player != null) {


            //LANGUAGE CHANGE: this action item event is sent when the user wants to change the current audio track or subtitles language
            String newValue = event.getValue();

            Log.d(TAG, "[onClickAudioSubtitlesActionItemEvent] newValue:" + newValue);

            switch (event.getType()) {

                case TYPE_SUBTITLE:

                    int id = (int) event.getId();
                    Log.d(TAG, "[onAudioSubtitlesActionItemClick] id " + id);
                    if (!newValue.equalsIgnoreCase(playerSettings.getSelectedSubtitleCode())) {
                        playerSettings.changeSubtitleTrackById(id);
                        getPlayerStore().trackEventWithMessage(TrackingEvent.PLAYER_SUBTITLE, playerSettings.getSelectedSubtitleCode());
                    }

                    break;

                case TYPE_AUDIO:
                    if (!newValue.equalsIgnoreCase(playerSettings.getSelectedAudioCode())) {
                        playerSettings.changeAudioTrack(newValue, true);
                        getPlayerStore().trackEventWithMessage(TrackingEvent.PLAYER_AUDIO, playerSettings.getSelectedAudioCode());
                    }
                    break;

                default:
                    break;
            }


            if (getChannelState().getChannel() != null) {


                // The resulting pair is stored per channel in TvSessionManager; play() reads it
                // back as the selector's default order the next time this channel starts.
                TvSessionManager.INSTANCE.setLanguageOrder(
                        getChannelState().getChannel().getId(),
                        playerSettings.getSelectedAudioCode(),
                        playerSettings.getSelectedSubtitleCode());

                // Tracks are applied and the list refreshed whenever a channel is set, even when
                // neither code changed.
                playerSettings.applyTracksTo(player);

                refreshTrackList();

            }
        }
    }




    @Override
    public void onDestroy() {
        // Closes any network dialog, stops the player and cancels a running restart-URL request.
        reportNetworkEnd();
        stopAndReleasePlayer();

        if(fabrixObserver != null) {
            fabrixObserver.dispose();
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(final ErrorEvent event) {
        // Every branch assigns a message resource; tracking and sendPlayerEvent run for every
        // error, while the dialog appears only when the event asks to stop the player.
        final ErrorType type = event.getErrorType();
        final String errorCode = event.getErrorCode();
        final String description = event.getExtra();
        final boolean stopPlayer = event.isStopPlayer();
        int errorMsg;
        Log.d(TAG, "[onErrorEvent] errorType: " + event.getErrorType().toString() +
                " extra: " + errorCode + " stopPlayer: " + stopPlayer);

        switch (type) {

            case ERRORPLAYREADY:
                getPlayerStore().trackEventWithDetail(TrackingEvent.PLAYER_ERROR_PLAYREADY, errorCode, description);

                // The message is chosen from DrmManager's last result code.
                int exceptionType = DrmManager.getInstance().getResultCode();

                // DRM result codes: -1000 rooted, -1001 insecure, -1 personalisation.
                switch (exceptionType) {
                    case -1000:
                        errorMsg = R.string.player_incompatible_drm_rooted_ui;
                        break;
                    case -1001:
                        errorMsg = R.string.player_incompatible_drm_insecure_ui;
                        break;
                    case -1:
                        errorMsg = R.string.player_incompatible_drm_personalisation_ui;
                        break;
                    default:
                        errorMsg = R.string.player_incompatible_drm_ui;
                        break;
                }
                break;

            case ERRORMEDIAPLAYER:
                getPlayerStore().trackEventWithDetail(TrackingEvent.PLAYER_ERROR_MEDIAPLAYER, errorCode, description);
                errorMsg = R.string.player_error_playback;
                break;

            case NETWORK_ERROR:
                errorMsg = R.string.dialog_connection_text;

                // On network errors the player is stopped only when stopPlayer is set, and the
                // change is tracked with "NONE" as its detail.
                if (stopPlayer) {
                    // Detener player.
                    stopPlayback();
                }

                getPlayerStore().trackEventWithDetail(TrackingEvent.CHANGE_NETWORK, "NONE", description);

                break;

            default:
                getPlayerStore().trackEventWithDetail(TrackingEvent.PLAYER_ERROR_ANDROID_SYSTEM, errorCode, description);
                errorMsg = R.string.player_error_playback;
                break;
        }

        sendPlayerEvent(ScreenName.PLAYER_ERROR, description, errorCode);

        if (stopPlayer) {
            showGenericError(errorMsg);
        }
    }

    /**
     * This occurs when user accepts or not the L7D Alert
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onL7DAcceptanceResponseEvent(final ToggleState event) {

        // On acceptance the choice depends on the channel flags and on whether the saved position
        // is within the span: with span 120000 ms, now 10000 s and a saved 9950 s, the 50000 ms
        // gap is within it.
        Log.d(TAG, "[onL7DAcceptanceResponseEvent]: " + event);

        if (event == null) return;

        if (event.isOn()) {

            //user accepted the L7D experience

            // before we play on fabrix, we have to make sure the current position
            // in the channel (main parent state)
            LiveChannel channel = getChannelState().getChannel();

            final long lastSelected = getChannelState().getPositionSeconds();
            final long now = SeekBarUtils.getCurrentTime();

            final boolean lastSelectedIsWithinCdn = isIncludedInCdnSpan(lastSelected * 1000L, now * 1000L);


            // Start-over channels return to regular streams inside the span and switch to restart
            // streams outside it.
            if (channel != null && channel.isStartOver) {

                if (lastSelectedIsWithinCdn) {
                    // if is within cdn span, return to streams
                    playFromStreamVideos();
                } else {
                    // play fabrix
                    switchToFabrix();
                }

            } else if (channel != null && channel.isAdvancedCDNServices) {

                // Advanced-CDN channels outside the span are moved to the span's edge, now 10000 s
                // giving 9880 s, then replayed from regular streams.
                if (!lastSelectedIsWithinCdn) {
                    long newPosition = now - (cdnSpanMillis / 1000L);
                    Log.d(TAG, "[onL7DAcceptanceResponseEvent] set new position! " + DateUtilsKt.toDefaultDateFormat(newPosition));
                    getChannelState().setPositionSeconds(newPosition);
                }

                playFromStreamVideos();

            } else {

                // Channels with neither flag, and any refusal below, show a generic error instead
                // of playing.
                Activity activity = getActivity();

                if (activity != null) {
                    DialogHelper.showGenericError(activity);
                }

                view.schedule();
            }


        } else {
            //user did not accept the L7D experience.
            //display error game cannot be played in this channel and return to the complete guide

            Activity activity = getActivity();

            if (activity != null) {
                DialogHelper.showGenericError(activity);
            }

            view.schedule();
        }
    }

    /**
     * This occurs when user cancels the L7D alert
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onL7DCancelledEvent(final SignalEvent event) {
        //back to the complete guide
        view.schedule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveSeekableEvent(final FlagStubE event) {
        // Offset in seconds from now, then milliseconds: a saved time 300 s before now gives
        // -300000, handed to seekToPosition, after which the controls are enabled.
        final long channelPosition = getChannelState().getPositionSeconds();
        final long offset = channelPosition - SeekBarUtils.getCurrentTime();
        final long offsetMillis = offset * 1000L;

        Log.d(TAG, "[onLiveSeekableEvent]: " + getChannelState().getPositionSeconds() +
                "("+ DateUtilsKt.toDefaultDateFormat(getChannelState().getPositionSeconds())+") " +
                "offsetMillis[" + offsetMillis + "]");

        seekToPosition(offsetMillis);
        setControlsEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeToMobile(final FlagStubF event) {

        // The loader checks asynchronously whether this program may play on mobile data; the
        // lambda returns null to satisfy the callback's return type.
        mobileChecker.getValue().fetchLiveInfoInScope(getScope(),
                getChannelState().getSchedule(),
                getChannelState().getChannel(),
                resultChecked -> {

                    Log.d(TAG, "[onNetworkChangeToMobile.resultChecked]" + resultChecked);

                    // Playable results adjust quality for mobile; others stop playback and ask the
                    // user to connect to Wi-Fi.
                    if(PlayErrorChecks.isPlayable(resultChecked)) {
                        handleMobileNetwork();
                        return null;
                    }

                    stopPlayback();
                    showError(
                            PlayerErrorType.LivePlayerNetworkError,
                            R.string.tech_blocking_title,
                            R.string.tech_blocking_message_connect_to_wifi);
                    return null;
                });





    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeToWifi(final FlagStubG event) {

        // Same check for Wi-Fi; a blocked program stops and asks for mobile data instead.
        wifiChecker.getValue().fetchLiveInfoInScope(getScope(),
                getChannelState().getSchedule(),
                getChannelState().getChannel(),
                resultChecked -> {

                    Log.d(TAG, "[onNetworkChangeToWifi.resultChecked]" + resultChecked);

                    if(PlayErrorChecks.isPlayable(resultChecked)) {
                        handleWifiNetwork();
                        return null;
                    }

                    stopPlayback();
                    showError(PlayerErrorType.LivePlayerNetworkError,
                            R.string.tech_blocking_title,
                            R.string.tech_blocking_message_connect_to_data);
                    return null;
                });

    }

    @Override
    public void onPause() {
        // Order: pause and reset controls, notify the player, stop and detach it, then stop the
        // heartbeat.
        Log.d(TAG, "[onPause] ===> TIME ON PAUSE "+DateUtilsKt.toDefaultDateFormat(getChannelState().getPositionSeconds()));
        onPlaybackStart();

        if(player != null) {
            player.onBind();
        }

        stopAndReleasePlayer();
        PlaybackHeartbeat.getCurrent().stop();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrepared(final FlagStubH event) {
        // After prepare the player is held paused; player.play() is called in onAcquireRightsEnd
        // once rights are granted.
        getPlayerStore().trackEvent(PlaybackEvent.PREPARE_END);

        if(player != null) {
            player.pausePlayer();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQualityActionItemClick(final QualityActionEvent event) {


        // The label is updated first; the first entry whose id matches is switched to, unless it
        // is already selected and playing.
        if (player != null) {

            setQualityLabel(event.getTitle());

            for (int i = 0; i < playableVideos.size(); i++) {

                if (playableVideos.get(i).getId() == event.getQualityId()) {

                    if (selectedIndex != i || !player.isPlaying()) {
                        showRetryDisabled();
                        player.switchQualityByUser(i);
                        view.cancel();
                        break;
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenderStart(final TrackSwitchEvent event) {

        // On regular streams the span becomes the smaller of the manifest duration and the session
        // value; restart streams keep the current span.
        if(!playingOnFabrix) {
            final long span = checkCdnSpan(player.getDuration(), getChannelState().getResolvedChannelId());
            setCdnSpanMillis(span);
            Log.d(TAG, "[onRenderStart] update cdn span = " + cdnSpanMillis);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeekComplete(final SubtitleToggleEvent event) {
        // After a seek the overlay is hidden and the program's permissions checked before
        // scheduling.
        hideOverlay();
        checkPermissions(getChannelState().getSchedule(), (x) -> {
            view.schedule();
            return null;
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedVideoUrlChanged(final OnSelectedVideoUrlChangedEvent event) {
        final int index = event.getIndex();
        final boolean isFirst = event.isFirst();

        Log.d(TAG, "[onSelectedVideoUrlChanged] index: " + index);

        // The selected index drives setVideos, the quality list and the stream stored in the
        // session; starting the heartbeat needs an Activity.
        selectedIndex = index;
        setVideos(index, playableVideos);

        // specific code Live
        setVideoList(playableVideos, player.getCurrentQualityIndex());
        getChannelState().setStream(getStreamAt(getChannelState().getChannelId(), index));

        view.cancel();

        Activity activity = getActivity();

        if(activity != null) {
            PlaybackHeartbeat.getOrCreate(activity).start();
        }

        if (! isFirst) {
            // Reporta eventos de forma correcta.
            getPlayerStore().resetLastEvent();
        }

    }

    private void resetPlaybackControls(){
        // Controls disabled and visible, parental-pin-pending flag set.
        setControlsState(false, false);
        showControls();
        setParentalPinPending(true);
    }

    @Override
    public void play() {

        final long channelId = getChannelState().getChannelId();

        Log.d(TAG, "[play] Channel: " + channelId);

        // After a resume that restored a saved time, the existing player is repositioned once and
        // the flag cleared.
        if ( resumed && errorShown ) {
            errorShown = false;

            // update to current position
            updatePlaybackPosition(getChannelState().getPositionSeconds());

        } else {

            // Language order: this channel's stored choice as default, the app-wide order as user
            // preference.
            playerSettings = new TrackSelector();
            playerSettings.setDefaultLanguageOrder(TvSessionManager.INSTANCE.getLanguageOrder(channelId));
            playerSettings.setUserPreferences(AppPreferences.getLanguageOrder(DependencyProvider.getContext()));


            // The player is built only when missing and an Activity exists, seeded from
            // PlaybackConfig's cached index, quality, elapsed time and track info.
            if (player == null) {
                Activity activity = getActivity();

                if( activity != null) {
                    player = new VideoPlayer2(
                            activity,
                            drmCallbacks,
                            PlaybackConfig.getStreamIndex(),
                            PlaybackConfig.getCurrentQuality(),
                            PlaybackConfig.getElapsedTime(),
                            PlaybackConfig.getSelectedTrackInfo(), AppConstants.BRAND);

                    applyLanguageOrder(AppPreferences.getLanguageOrder(DependencyProvider.getContext()));
                    configurePlayerSource();
                }
            }

            startPlayback();

            // On mobile data with the alert enabled and not yet handled, playback waits for the
            // dialog; otherwise sign-in continues the start sequence.
            if( NetworkUtils.isMobileNetwork(getActivity()) &&
                    QualityPreferences.isShowQualityAlert(getActivity()) &&
                    !pendingNetworkDialog) {



                    showDialog(this);
                getPlayerStore().trackEvent(PlaybackEvent.DIALOG_NETWORK_START);

            } else {

                signInAndPlay();

            }
        }
    }

    private void playFromStreamVideos() {
        // Controls are disabled until playback reports it is seekable again.
        setControlsEnabled(false);
        clearFabrixState();
        setPlayableVideos(streamVideos);
        play();
    }

    private void switchToFabrix() {

        setControlsEnabled(false);
        // Sets the flag and the return time, in seconds, before loading; a cached restart list
        // plays at once, otherwise the load's success handler calls play().
        playingOnFabrix = true;
        returnToLiveTimestamp = getChannelState().getScheduleEndTime(); // seconds

        Log.d(TAG, "[playOnFabrix] mReturnToLiveTimestamp[" + returnToLiveTimestamp + "]");

        final long channelId = getChannelState().getChannelId();

        if(fabrixStreamVideos != null && !fabrixStreamVideos.isEmpty()) {
            setPlayableVideos(fabrixStreamVideos);
            play();
        } else {
            loadFabrixVideos(streamVideos, getChannelState().getSchedule(), channelId);
        }
    }

    private void signInAndPlay() {
        // Sign-in is asynchronous; a ready session continues to fetchUserAndPlay.
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                fetchUserAndPlay(session);
            }

            @Override
            public void onSessionError(GvpError error) {
                // Failures are tracked with the error code, shown as a playback error and
                // forwarded to the Activity.
                getPlayerStore().trackEventWithDetail(TrackingEvent.PLAYER_ERROR_GVP, String.valueOf(error.getCode()),
                        "Play: " + error.getMessage());
                sendPlayerEvent(ScreenName.PLAYER_ERROR, error.getMessage(), String.valueOf(error.getCode()));
                showGenericError(R.string.player_error_playback);

                // notify
                Activity activity = getActivity();
                // The hosting Activity is cast to SessionListener, so it must implement that
                // interface or this throws ClassCastException.
                if( activity != null) {
                    ((SessionListener) activity).onSessionError(error);
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPlayerOnHeartbeatKickout(CastPlayEvent event) {
        // Este evento se despacha cuando se recibe un error de inactividad.
        detachPlayerCallbacks();
        showGenericError(R.string.player_error_heartbeat_kickout);
        sendPlayerEvent(ScreenName.PLAYER_ERROR, null, null);
    }
    private void clearFabrixState() {
        // Back on regular streams with no pending return to live.
        playingOnFabrix = false;
        returnToLiveTimestamp = -1L;
    }

    private void resetToStreamVideos() {
        clearFabrixState();
        setPlayableVideos(streamVideos);
        // Position 0 is stored along with the regular-stream list.
        getChannelState().setPositionSeconds(0);
    }


    private void refreshStreamVideos() {
        // Refilled in place, so playableVideos still points at it when it was already active.
        streamVideos.clear();

        final long channelId = getChannelState().getChannelId();
        streamVideos.addAll(fetchStreams(channelId));

        if (playingOnFabrix) {
            setPlayableVideos(fabrixStreamVideos);
        } else {
            setPlayableVideos(streamVideos);
        }

        // A cached restart list is cleared only when not playing on it, so the next switch fetches
        // fresh URLs.
        if(!playingOnFabrix && fabrixStreamVideos != null) {
            fabrixStreamVideos.clear();
        }
    }

    private void showControlsForPlayback() {
        // Controls enabled, then the auto-hide timer scheduled.
        setControlsState(true, false);
        scheduleAutoHide();
    }
    private void resumePlaybackIfStopped() {
        if(!isLive() && player != null) {
            player.resumePlayback();
            showControlsForPlayback();
        }
    }
    private void updateMinProgressPosition() {
        LiveChannel channel = getChannelState().getChannel();
        LiveSchedule program = getChannelState().getSchedule();

        if (program != null) {
            Log.d(TAG, "[setMinProgressPosition]: title[" + program.name + "] " +
                    "START[" + DateUtilsKt.toDefaultDateFormat(program.startTime) + "] " +
                    "end[" + DateUtilsKt.toDefaultDateFormat(program.endTime) + "]");
        }

        // The minimum seek-bar position stays 0 unless the channel has advanced CDN, no start-over
        // and a positive span.
        if(channel == null || program == null) return;


        int position = 0;
        if(!channel.isStartOver && channel.isAdvancedCDNServices && cdnSpanMillis > 0) {
            // update min position
            long serverTimeSeconds = GvpConfiguration.getServerTimeSeconds();
            long startRecordSeconds = serverTimeSeconds - (cdnSpanMillis/1000L);

            Log.d(TAG, "[setMinProgressPosition] VALUE[" + DateUtilsKt.toDefaultDateFormat(startRecordSeconds) + "] mCdnSpanMillis[" + cdnSpanMillis + "]");

            long totalDuration = program.endTime - program.startTime;
            long elapsedTime = startRecordSeconds - program.startTime;

            // if the start record time is before the program start, the minPosition is 0.
            if (startRecordSeconds >= program.startTime) {
                // Percent of the program before which the CDN cannot reach, integer-divided: start
                // 1000, end 4600, server time 3000, span 120000 give (2880 - 1000) * 100 / 3600 =
                // 52.
                position = Double.valueOf(elapsedTime * 100L / totalDuration).intValue();
            }

        }

        Log.d(TAG, "[setMinProgressPosition] minPosition["+position+"]");

        SeekBarUtils.setSeekBarProgress(position, getPlayerView());
    }

    public void releasePlayerAndService() {
        // Stops, detaches and drops the player, so the next play() builds a new one; the heartbeat
        // stops with it.
        if(player != null) {
            player.stopPlayback();
            player.setViewCallbacks(null);
            player = null;
        }

        PlaybackHeartbeat.getCurrent().stop();
    }
    @Override
    public void updatePlaybackPosition(final long position) {

        // position is in seconds of wall-clock time; it is converted to an offset from now and
        // routed by channel type and by whether it falls inside the span.
        view.cancel();

        Log.d(TAG, "[updatePlaybackPosition] --------> position in seconds = " + position +
                "(" + DateUtilsKt.toDefaultDateFormat(position) + ")");

        long nowTimeSeconds = SeekBarUtils.getCurrentTime();

        Log.d(TAG, "[updatePlaybackPosition] --------> nowTimeSeconds in seconds = " + nowTimeSeconds +
                "(" + DateUtilsKt.toDefaultDateFormat(nowTimeSeconds) + ")");

        // Future times are clamped to now, so the offset is never positive: position now-600 gives
        // offset -600 s, -600000 ms.
        long positionSeconds = position > nowTimeSeconds ? nowTimeSeconds : position;

        if (positionSeconds != position) {
            Log.d(TAG, "[updatePlaybackPosition] position in seconds fixed to NOW = " + positionSeconds);
        }

        getChannelState().setPositionSeconds(positionSeconds);

        final long offset = positionSeconds - nowTimeSeconds;
        long offsetMillis = offset * 1000L;

        boolean currentlyPlayingOnFabrix = playingOnFabrix;

        boolean inCdnSpan = isIncludedInCdnSpan(positionSeconds * 1000L, nowTimeSeconds * 1000L);

        Log.d(TAG, "[updatePlaybackPosition] offsetMillis [" + offsetMillis + "] " +
                "currentlyPlayingOnFabrix[" + currentlyPlayingOnFabrix + "] " +
                "includedInCdnSpan[" + inCdnSpan + "]");

        final LiveChannel channel = getChannelState().getChannel();

        if (channel == null) return;

        Log.d(TAG, "[updatePlaybackPosition] isPlaying["+isLive()+"]");

        // On start-over channels, times inside the span play from regular streams; other times
        // play from restart streams.
        if (channel.isStartOver) {

            if ( currentlyPlayingOnFabrix ) {

                if (inCdnSpan) {
                    playFromStreamVideos();
                } else {

                    final boolean playerIsNotNull = player != null;
                    // Already on restart streams, an offset within the player's duration is
                    // seeked; a longer one stops playback and reloads restart streams for the
                    // program.
                    final boolean cdnSpanDiscardsPosition = playerIsNotNull && Math.abs(offsetMillis) <= Math.abs(player.getDuration());

                    if( cdnSpanDiscardsPosition) {
                        seekToPosition(offsetMillis);
                    } else {
                        player.stopPlayback();
                        switchToFabrix();
                    }

                }

            } else {

                if (inCdnSpan) {

                    // Without a player the regular list is started from scratch; otherwise it is
                    // seeked.
                    if (player == null) {
                        playFromStreamVideos();
                    } else {
                        seekToPosition(offsetMillis);
                    }

                } else {
                    GvpSession session = GvpSessionManager.getSession();
                    // With advanced TV enabled but its agreement not accepted, the restart list is
                    // prefetched if empty and the navigator's default screen is shown instead of
                    // playing.
                    if (session != null && session.isAdvancedTVEnabled() && !session.isAdvancedTVAgreementAccepted()) {

                        if((fabrixStreamVideos == null || fabrixStreamVideos.isEmpty())) {
                            loadFabrixVideos(streamVideos, getChannelState().getSchedule(), getChannelState().getChannelId());
                        }

                        BaseNavigator.showDefault();

                    } else {
                        // playing on fabrix.
                        switchToFabrix();
                    }

                }
            }

        } else if (channel.isAdvancedCDNServices) {

            // Outside the span the target moves to the span's edge: now 10000 s and span 120000 ms
            // give 9880 s and offsetMillis -120000.
            if (!inCdnSpan) {

                // set position near now -2min
                long lessTwoMinutes = nowTimeSeconds - (cdnSpanMillis/1000L);

                Log.d(TAG, "[updatePlaybackPosition] set new position! " +  lessTwoMinutes +
                        "("+ DateUtilsKt.toDefaultDateFormat(lessTwoMinutes) +")");


                getChannelState().setPositionSeconds(lessTwoMinutes);

                offsetMillis = (lessTwoMinutes - nowTimeSeconds) * 1000;
            }

            if (player == null) {
                playFromStreamVideos();
            } else {
                seekToPosition(offsetMillis);
            }

        } else {

            // Channels without either flag just seek; seekToPosition clamps the offset to the
            // span.
            seekToPosition(offsetMillis);

        }

    }


    @Override
    public void adjustVolume() {
        if( getActivity() != null) {
            // Sets the volume to its current level with FLAG_SHOW_UI, which brings up the system
            // volume panel without changing the level.
            AudioManager audioManager = KoinJavaComponent.get(AudioManager.class);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public void onPlayerClosed() {
        onPlayerStopped();
        reportEvent(TrackingEvent.PLAYER_STOP);
    }

    @Override
    public void playLiveNow() {
        onUpdateTracks();
    }



    @Override
    public void onResumePlayback(boolean isFirstResume, long timestampMillis) {
        Log.d(TAG, "[onResume] ===> TIME ON RESUME "+DateUtilsKt.toDefaultDateFormat(getChannelState().getPositionSeconds()));

        // resumed follows isFirstResume, and a timestamp other than -1 marks a saved time to
        // restore through play().
        this.resumed = isFirstResume;

        if (isFirstResume) {
            Log.d(TAG, "[onResume] FIRST POST RESUMING => initialTimestamp[" + timestampMillis + "] (" + DateUtilsKt.toDefaultDateFormat(timestampMillis) + ")");

            // The span is taken from the session's resolved channel id value.
            setCdnSpanMillis(getChannelState().getResolvedChannelId());

            final boolean hasErrorShown = timestampMillis != -1;

            errorShown = hasErrorShown;
            if (hasErrorShown) {
                getChannelState().setPositionSeconds(timestampMillis);
            }

            Log.d(TAG, "[onResume] position seconds ("+ DateUtilsKt.toDefaultDateFormat(getChannelState().getPositionSeconds()) +")");
            setCurrentProgram(getChannelState().getChannelId(), true);
        } else {
            if (player == null) return;

            // Later resumes re-attach the player; advanced-TV mode keeps its position, other modes
            // restart the current program from position 0.
            player.onDetach();

            if (getPlayerMode() == ContentType2.LIVE_ADVANCED_TV) {
                setControlsEnabled(true);
                showControls();

            } else {
                getChannelState().setPositionSeconds(0);
                setCurrentProgram(getChannelState().getChannelId(), true);
            }

            // Off mobile data, any open network dialog is closed.
            if (!NetworkUtils.isMobileNetwork(getActivity())) {
                reportNetworkEnd();
            }
        }
    }

    private List<? extends Video> fetchStreams(long channelId) {

        // Streams come from StreamDao; DASHAVC entries get the DRM issuer URL as license server,
        // written onto the returned objects.
        List<LiveStream> results = KoinJavaComponent.get(StreamDao.class).getStreams(channelId);

        for (LiveStream stream : results) {
            // Convertir URL de licencia de DASH en base al tipo de streaming.
            if (stream.streamingType == StreamingType.DASHAVC) {
                stream.licenseServerUrl = PlaybackConfig.getDrmIssuerUrl();
            }
        }
        return results;
    }

    private boolean isIncludedInCdnSpan(final long positionInMillis,
                                        final long now) {

        // diff is how far the position lies behind now; with the default 120000 ms span a point
        // 100000 ms back is inside, and future positions give a negative diff and count as inside.
        final long diff = now - positionInMillis;
        final boolean inCdnBuffer = diff <= this.cdnSpanMillis;

        Log.d(TAG, "[isIncludedInCdnSpan] positionInMillis=" + positionInMillis + "("+ DateUtilsKt.msToDefaultDateFormat(positionInMillis) +")" +
                " now=" + now + "(" + DateUtilsKt.msToDefaultDateFormat(now) + ")" +
                " cdnSpanMillis=" + cdnSpanMillis + "("+diff+")" +
                " inCdnBuffer=" + inCdnBuffer);

        return inCdnBuffer;
    }


    @Override
    public void onChannelUpdated(long channelId) {
        Log.d(TAG, "[init]: channelId[" + channelId + "]");

        // Order: disable controls, leave restart streams, cancel the task, select the channel,
        // then reload its streams.
        setControlsEnabled(false);
        clearFabrixState();
        view.cancel();
        setSelectedLiveChannelId(channelId);
        refreshStreamVideos();
    }

    @Override
    public void onContentReceived(LivePlayerSession program) {
        startLocalPlayback(program, isLive());
    }

    private StreamingType getStreamingTypeOf(List<Video> playableVideos) {

        // The first entry decides the streaming type; an empty list, a null list or a null first
        // entry gives UNKNOWN.
        if (playableVideos != null && !playableVideos.isEmpty() && playableVideos.get(0) != null )
        {
            return playableVideos.get(0).getStreamingType();
        }
        return StreamingType.UNKNOWN;
    }

    @Override
    public void onScheduleChanged(LiveSchedule schedule, long startSecs) {
        checkAndPlay(getChannelState());
    }
    private LiveStream getStreamAt(long channelId, int index) {

        List<LiveStream> streams = new ArrayList<>();

        // Channel id -1 gives no streams and so null; null entries are skipped before indexing,
        // and an out-of-range index returns null.
        if(channelId != -1)
            for (LiveStream stream : KoinJavaComponent.get(StreamDao.class).getStreams(channelId)) {
                if (stream != null) {
                    streams.add(stream);
                }
        }

        if (index >= 0 && streams.size() > index) {
            return  streams.get(index);
        }

        return null;
    }
    
    private void fetchUserAndPlay(GvpSession session) {

        // The user is loaded through GvpSessionManager.executeWithCallback.
        GvpSessionManager.executeWithCallback(new ComputeTask<User>() {
            @Override
            public User compute() {
                return DependencyProvider.getCatalogRepository().getUser();
            }
        }, new ResultCallback2<User>() {

            @Override
            public void onSuccess(User user) {
                Log.d(TAG, "[play.onCompleted]: user [" + user + "]");
                playWithUser(session, user);
            }

            @Override
            public void onError(GvpError error) {
                // When loading fails, playback still goes on with a placeholder user whose id is
                // -1.
                User user = new User();
                user.id = -1L;
                playWithUser(session, user);
            }
        });

    }

    private void playWithUser(GvpSession session, User user) {
        // Spinner on and session state refreshed; without a player this falls back to play(), and
        // with an empty list it shows a no-content error and reloads streams.
        showRetryDisabled(); // Muestra el spinner.

        onContentReceived(getChannelState());

        if (player != null) {

            if (playableVideos.size() > 0) {

                final LiveChannel channel = getChannelState().getChannel();
                final GvpConfiguration configuration = session.getGvpConfiguration();
                final boolean isMobileNetwork = NetworkUtils.isMobileNetwork(getActivity());


                final String sessionToken = session.getAccessToken().token;
                final SessionData data = AnalyticsEventFactory.createLiveEvent(configuration, channel,
                        user, isMobileNetwork,
                        playableVideos, String.valueOf( AnalyticsTracker.getPlaySessionId()), playingOnFabrix ? CommercializationType.NETWORK_CATCHUP : CommercializationType.UNKNOWN);

                LinkedHashMap<String, SessionConfig> contentUrlList;

                // Keyed by URL in playableVideos order, so map positions match the quality indexes
                // used elsewhere; a repeated URL keeps its first position but ends up with the
                // last entry's config.
                contentUrlList = new LinkedHashMap<>(playableVideos.size());
                for( Video video : playableVideos) {

                    DrmSystem drmSystem = ContentTrackUtils.toDrmScheme(video.getDrm());
                    String licenceServerUrl = video.getLicenseServerUrl();
                    // Each entry carries its DRM scheme, license URL and the session token sent in
                    // the X-Authentication header.
                    DrmData drmData = new DrmData(drmSystem, licenceServerUrl,"X-Authentication", sessionToken);
                    String resolution = video.getQualityType().name();
                    contentUrlList.put(video.getUrl(), new SessionConfig(drmData, ContentTrackUtils.toDeliveryType(video.getStreamingType()), resolution,  BaseGVPSpiceService.getUserAgent(), user.playbackId));
                }


                // update track selector
                if(channel != null) {
                    playerSettings.setLanguageOrders(channel.getDefaultLanguageOrders());
                }

                // Player configuration is chosen from the first stream's streaming type.
                player.setPlayerSettings(ContentTrackUtils.createPlayerConfig(getStreamingTypeOf(playableVideos)));

                String message = "[play] "
                        + contentUrlList
                        + "(onfabrix=" + playingOnFabrix  + ")";
                Log.d(TAG, message);

                // The first start sets the default (best) and fallback quality indexes and
                // initialises playback; an initialised player only re-attaches callbacks and swaps
                // URLs.
                if (!player.isDrmInitialized() ) {

                    int defaultIndex = VideoQualityUtils.indexOfBestQuality(playableVideos);

                    player.setDefaultQualityIndex(defaultIndex);

                    //need to ensure the fallback
                    final QualityType fallbackQuality = QualityPreferences.isLimitQuality(getActivity()) ?
                            QualityType.LD :
                            ContentTrackUtils.selectQualityType(getActivity(), playableVideos);

                    // Fallback is LD when quality is limited, otherwise ContentTrackUtils' pick
                    // for the network.
                    int fallbackIndex = VideoQualityUtils.indexOfQuality(playableVideos, fallbackQuality);

                    player.setFallbackQualityIndex(fallbackIndex);

                    player.initPlayback(StreamKind.LIVE,
                                data.contentId,
                                useDrm,
                                contentUrlList,
                                getRelativeLayout(), /* live layout. */
                                data,
                                false);

                } else {
                    // Init
                    player.setViewCallbacks(drmCallbacks);
                    player.setVideoUrls(contentUrlList, data.contentId, data);
                }

                setControlsState(true, false);
                hideOverlay();
                onUpdateTracks();

            } else {
                showGenericError(R.string.on_now_there_is_no_content);
                sendPlayerEvent(ScreenName.PLAYER_ERROR, null, null);
                player.stopPlayback();
                view.cancel();
                refreshStreamVideos();
            }

        } else {
            play();
        }
    }

    @Override
    public void playLiveFromStart() {

        // Requesting now gives a zero offset, which updatePlaybackPosition routes to the live
        // edge.
        updatePlaybackPosition( SeekBarUtils.getCurrentTime());
    }

    /**
     * Establecer los contenidos que serán reproductibles.
     *
     * @param playableVideos Lista de reproductibles.
     */
    private void setPlayableVideos(final List<Video> playableVideos) {
        Log.d(TAG, "[setPlayableVideos] " + playableVideos);
        this.playableVideos = playableVideos;
    }


    private long checkCdnSpan(long manifestSpan, long keyValueSpan) {

        Log.d(TAG, "[checkCdnSpan] manifestSpan=" + manifestSpan + " keyvalueSpan=" + keyValueSpan);

        // A non-zero manifest value is compared by magnitude: -300000 and 7200000 give 300000; a
        // zero manifest value returns the session value unchanged.
        final long possibleManifestSpan = Math.abs(manifestSpan);
        if (possibleManifestSpan > 0)
            return Math.min(possibleManifestSpan, Math.abs(keyValueSpan));
        else
            return keyValueSpan;
    }


    private Single<MaybeValue<List<Video>>> buildFabrixObservable(List<? extends Video> streams, final LiveSchedule program, final long channelId) {

        Log.d(TAG, "[obtainFabrixUrlVideosObservable] program=" + program);

        LiveChannel channel = getChannelState().getChannel();
        GvpSession session = GvpSessionManager.getSession();

        String channelName = ""; // init to empty
        if (channel!= null) {
            channelName = channel.getChannelTitle();
        }

        Log.d(TAG, "[obtainFabrixUrlVideosObservable] channel=" + channelName);

        // Restart URLs are fetched only for a start-over channel matching channelId, with a
        // program, streams and a session that has advanced TV enabled and accepted; otherwise an
        // empty MaybeValue is returned.
        if (program != null && streams != null && channel != null && channel.getId() == channelId && channel.isStartOver &&
                session != null &&
                session.isAdvancedTVEnabled() && session.isAdvancedTVAgreementAccepted()) {

            Log.d(TAG, "[obtainFabrixUrlVideosObservable.observable] start " + streams);

            List<Single<Video>> mappedStreams = new ArrayList<>();

            for (Video stream: streams) {
                mappedStreams.add(mapToFabrixStream(stream, session, channelId, program));
            }

            // One request per stream, combined by zip, so a single failing stream fails the whole
            // result; only Video results are kept.
            return Single.zip(mappedStreams,  results -> {
                List<Video> fabrix = new ArrayList<>();
                for (Object obj: results) {
                    if (obj instanceof Video) {
                        fabrix.add((Video) obj);
                    }
                }

                return fabrix;
            }).map(MaybeValue::new);
        }

        return Single.just(new MaybeValue<>());
    }
    private void loadFabrixVideos(final List<? extends Video> streams, // vods
                                  final LiveSchedule program,
                                  final long channelId) {

        Log.d(TAG, "[obtainFabrixUrlVideosAsync] channelId[" + channelId + "] liveSchedule[" + program + "] run?" + fabrixObserver);


        // Calls made while a request is running are ignored, so the program and channel of the
        // first call win.
        if(fabrixObserver == null) {
            fabrixObserver = new DisposableSingleObserver<MaybeValue<List<Video>>>() {
                @Override
                public void onSuccess(MaybeValue<List<Video>> value) {
                    Log.d(TAG, "[obtainFabrixUrlVideosAsync.onSuccess] result=" + value);
                    // The list is replaced in place, and playback switches only when restart
                    // streams are still wanted and at least one URL came back.
                    fabrixStreamVideos.clear();
                    if(!value.isEmpty()) {
                        fabrixStreamVideos.addAll(value.get());
                    }
                    Log.d(TAG, "[obtainFabrixUrlVideosAsync.onSuccess] mPlayingOnFabrix=" + playingOnFabrix + " mFabrixStreamVideos.isEmpty=" + fabrixStreamVideos.isEmpty());

                    // continue return to live after refresh.
                    if (playingOnFabrix && !fabrixStreamVideos.isEmpty()) {
                        setPlayableVideos(fabrixStreamVideos);
                        play();
                    }

                    fabrixObserver.dispose();
                    fabrixObserver = null;

                }

                @Override
                public void onError(Throwable e) {
                    Log.d(TAG, "[obtainFabrixUrlVideosAsync] error=" + e.getMessage());
                    fabrixStreamVideos.clear();
                    fabrixObserver.dispose();
                    fabrixObserver = null;
                }
            };

            // Both the request and the observer callbacks run on the computation scheduler.
            buildFabrixObservable(streams, program, channelId)
                    .observeOn(Schedulers.computation())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(fabrixObserver);
        }
    }

    private Single<Video> mapToFabrixStream(final Video stream,
                                            final GvpSession session,
                                            final long channelId,
                                            final LiveSchedule program) {

        return Single.<Video>fromCallable(() -> {
            Log.d(TAG, "[obtainFabrixUrlVideosObservable.map] stream=" + stream.getId());

            // Streams are cast to LiveStream; SS is the default type, and DASHAVC is used only
            // when the session enables DASH and the stream itself is DASHAVC.
            final LiveStream fStream = (LiveStream)stream;

            StreamType streamType = StreamType.SS;

            StreamingType streamingType = fStream.getStreamingType();

            if(app.aura.api.GvpSession.instance.isVspDashEnabled() && streamingType == StreamingType.DASHAVC) {
                streamType = StreamType.DASHAVC;
            }

            LiveStream liveStream = fetchFabrixStream(fStream, session, channelId, program, streamType);

            if(liveStream != null) {
                return liveStream;
            }

            // Try again with a different stream type.
            if(streamType == StreamType.DASHAVC) {
                return fetchFabrixStream(fStream, session, channelId, program, StreamType.SS);
            }

            return liveStream;
        }).subscribeOn(Schedulers.computation());
    }
    private LiveStream fetchFabrixStream(final LiveStream fStream,
                                         final GvpSession session,
                                         final long channelId,
                                         final LiveSchedule liveSchedule,
                                         StreamType streamType) {

        try {

            final GetLiveChannelRestartTVUrlRequest request = new GetLiveChannelRestartTVUrlRequest(session,
                    channelId,
                    liveSchedule.startTime,
                    liveSchedule.endTime,
                    streamType,
                    fStream.getQualityType());

            // Single attempt with no retries.
            request.setRetryPolicy(new GVPNoRetryPolicy());
            request.setOkHttpClient(BaseGVPSpiceService.getOkHttpClient());



            // The new stream's streaming type and DRM follow the type asked for: Widevine with the
            // issuer URL for DASHAVC, PlayReady for SS.
            final StreamingType streamingType = streamType == StreamType.DASHAVC ? StreamingType.DASHAVC : StreamingType.SS;

            Log.d(TAG, "[getFabrixStream] " + " streamType=" + streamType +
                    " stream=" + fStream.getId() +
                    " quality=" + fStream.getQualityType() +
                    " streamingType=" + streamingType);


            final GVPResponse<RestartTVUrl> response = request.loadDataFromNetwork();


            // Only a response with a non-empty URL yields a stream, copying the source's id,
            // channel, EPG version and quality.
            if (response != null && response.getContent() != null &&
                    response.getContent().url != null && !response.getContent().url.isEmpty() ) {

                final LiveStream stream = new LiveStream();

                stream.setId(fStream.getId());
                stream.channelId = fStream.channelId;
                stream.epgVersion = fStream.epgVersion;
                stream.provider = StreamProviderType.FABRIX;
                stream.streamingType = streamingType;

                if ( streamingType == StreamingType.DASHAVC) {
                    stream.licenseServerUrl = PlaybackConfig.getDrmIssuerUrl();
                    stream.drmType = DrmType.DASH_WIDEVINE;
                } else {
                    stream.drmType = DrmType.PLAYREADY;
                }


                stream.qualityType = fStream.qualityType;
                stream.url = response.getContent().url; // Update URL.

                return stream;

            } else {
                // For DASHAVC, missing URLs and IOExceptions return null so the caller can retry
                // as SS.
                if(streamType == StreamType.DASHAVC) {
                    // Retornar null en caso de no encontrar stream con DASHAVC
                    return null;
                }

                // For SS, propagate rethrows this as an unchecked exception, which fails the
                // Single and, through zip, lands in the observer's onError.
                Throwables.propagate(new Throwable("No restarttv url for stream=" + fStream.getId()));
            }
        } catch(IOException e) {

            if(streamType == StreamType.DASHAVC) {
                return null;
            }

            Throwables.propagate(new Throwable("No restarttv url for stream=" + fStream.getId()));
        }

        return null;
    }



    @Override
    public void showGenericError(int res2) {
        // Every generic or typed error shown here also stops the heartbeat.
        super.showGenericError(res2);
        PlaybackHeartbeat.getCurrent().stop();
    }

    @Override
    public void showError(PlayerErrorType errorType, int headingRes, int actionRes) {
        super.showError(errorType, headingRes, actionRes);
        PlaybackHeartbeat.getCurrent().stop();
    }


    private void selectQuality(QualityType qualityType) {
        // The first entry of the requested quality is switched to unless it is already selected
        // and playing; with no match nothing changes.
        for (int i = 0; i < playableVideos.size(); i++) {
            if (playableVideos.get(i).getQualityType() == qualityType ) {

                if (selectedIndex != i || (player != null && !player.isPlaying())) {
                    showRetryDisabled();
                    player.switchQualityByUser(i);
                    view.cancel();
                    setQualityLabel(qualityType.name());

                    // needed to update list, so when you come back from a different resolution, the indicator is correct.
                    setVideoList(playableVideos, player.getCurrentQualityIndex());
                    break;
                }
            }
        }
    }

    private void applyLanguageOrder(LanguageOrder lastOrder) {

        // Each non-null part of the stored order is passed to the player; a null order leaves it
        // untouched.
        if (lastOrder != null) {
            if (lastOrder.audio != null) {
                player.setSubtitleLanguage(lastOrder.audio);
            }
            if (lastOrder.subtitle != null) {
                player.setSubtitleLanguageOrder(lastOrder.subtitle);
            }
        }
    }

    @Override
    public boolean isPlayable() {
        return false;
    }
}
