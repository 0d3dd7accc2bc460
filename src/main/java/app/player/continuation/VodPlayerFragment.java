/*
 * Plays one video-on-demand item, either locally through VideoPlayer2 or on a paired remote
 * device, and isCastActive() picks the branch at nearly every step. The arguments are turned into
 * the current item by loadPlayableItemFromArguments and setPlayableItem. onResume then reaches
 * play(), which runs the next unfinished step (user, mobile-data dialog, parental check, media
 * URLs, resume data, sign-in), and each step's callback calls play() again until playback starts.
 * Public flags such as resumeChecked, parentalPinChecked, wantsPlayback, position, duration and
 * lastEvent carry that progress between listener callbacks and the EventBus handlers, which run on
 * the main thread. A one-second progress tick moves the seek bar, tags watched content, ends
 * playback near the end and raises the next-episode prompt, while onPause stores resume and
 * continuation data.
 */
package app.player.continuation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.melvero.mca.go.player.models.PlayerContinuationExtras;
import com.melvero.mca.go.player.ui.VoDPlayerView;
import com.melvero.mca.go.send2tv.Send2TVExtensionsKt;
import com.melvero.mca.go.send2tv.analytics.AnalyticsModelsKt;
import com.melvero.mca.go.send2tv.api.discover.RemoteType;
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice;
import com.melvero.mca.go.send2tv.api.discover.Send2TVDeviceKt;
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing;
import com.melvero.mca.go.send2tv.listeners.launch.Send2TVLaunch;
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContentKt;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContentObserver;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerListener;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerManager;
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCase;
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCaseListener;
import com.melvero.mca.go.send2tv.utils.MediaInfoUtilsKt;
import com.melvero.mca.gvpclient.model.CurrentEpisode;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.MediaUrl;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.config.LanguageOrder;
import com.melvero.mca.gvpclient.model.interfaces.ResumeItem;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.EventType;
import com.melvero.mca.gvpclient.model.type.MediaType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.melvero.mca.gvpclient.model.type.TransparentProviderType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.movie.GetMediaUrlsStbRequest;
import com.melvero.mca.gvpclient.request.uniapi.movie.GetMovieRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.TagProductRequest;
import com.tid.enjoy.R;

import app.databinding.AppConstants;
import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.analytics.model2.PlaybackEvent;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.cast.events.dispatch.CastEventBusPoster;
import app.cast.events.model.CastResumeEvent;
import app.cast.events.model.CastIdleEventInfo;
import app.cast.events.model.CastReconnectEvent;
import app.cast.events.model.basic.CastRefreshEvent;
import app.cast.events.model.basic.CastLoadingEvent;
import app.cast.events.model.basic.CastDisconnectEvent;
import app.cast.events.model.basic.CastIdleEvent;
import app.cast.events.model.basic.CastPausedEvent;
import app.cast.events.model.basic.CastPlayingEvent;
import app.cast.events.model.basic.CastProgressEvent;
import app.cast.events.model.basic.CastSeekStartEvent;
import app.cast.events.model.basic.CastStateChangedEvent;
import app.cast.events.model.basic.CastMuteEvent;
import app.cast.events.model.basic.CastVolumeChangedEvent;
import app.cast.events.model.basic.NewContentEvent;
import app.data.async.view.ContentListenerRegistry;
import app.data.async.view.ContentView;
import app.cast.CastConfigKt;
import app.common.NetworkUtils;
import app.config.env.AppPreferences;
import app.aura.api.AppSettings;
import app.d2p.events.BaseNavigator;
import app.di.modules.CoroutineModule;
import app.di.provider.DependencyProvider;
import app.download.core.PlayerControls;
import app.download.state.EpisodeItem;
import app.drm.DrmManager;
import app.drm.player.VideoPlayer2;
import app.drm.player.ViewCallback;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.gvp.util.ListStringUtils;
import app.model.SessionConfig;
import app.model.type.ErrorType;
import app.model.type.StreamKind;
import app.model.type.TrackType;
import app.model.vod.VodPlayableItem;
import app.pin.prefs.QualityPreferences;
import player.controls.BasePlayerFragment;
import app.player.error.PlayerErrorCode;
import app.player.listener2.ParentalControlChecker;
import app.player.listener2.PinError;
import app.player.listener2.PlayerStateListener;
import app.player.source.ContentSource;
import app.player.source.ContentType2;
import app.player.source2.AnalyticsEventFactory;
import app.player.source2.ContentTrackUtils;
import app.player.source2.VideoSources;
import app.playback.resume.HeartbeatManager;
import app.playback.resume.PlaybackStateListener;
import app.playback.resume.PlayerCallback;
import app.playback.resume.ResumeDataManager;
import app.playback.resume.ResumeListener;
import app.playback.settings.ParentalPinPrefs;
import app.playback.settings.PlaybackConfig;
import app.popup.track.Track;
import app.resume.listeners.UserListener;
import app.send2tv.tracks.TrackSelector;
import analytics.player.monitor.SessionData;
import app.ui.dialog.alert.DialogHelper;
import app.ui.dialog.alert.PinDialogs;
import app.user.content.UserContentManager;
import app.util.StringFormatter;
import app.util.coroutine.ScopeUtils;
import player.seekbar.events.AudioSubtitlesActionEvent;
import app.cast.events.model.CastPauseEvent;
import player.seekbar.events.OnSeekBarNewPositionEvent;
import app.tv.client.core.player.cast.model.seekbar.SeekStartEvent;
import player.seekbar.events.QualityActionEvent;
import app.tv.client.core.player.cast.model.seekbar.SeekEndEvent;

import kotlinx.coroutines.CoroutineScope;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Lazy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Passes itself as the listener for dialogs, the local player, the remote player manager and the
 * parental check, so all of their callbacks read and write the same fields below.
 */
public class VodPlayerFragment extends BasePlayerFragment implements DialogHelper.ResumeCallback, DialogHelper.PinCallback, DialogHelper.ErrorCallback, ViewCallback, KoinComponent, Send2TVPlayerListener, PlayerStateListener {

    public static final String TAG = VodPlayerFragment.class.getSimpleName();

    // Binge watching ratio that means "play until the end".
    public static double normalSpeed = 1.0;

    /**
     * Set in onCreateView. Many methods use it without a null check, so they must not run before
     * the view exists.
     */
    public VoDPlayerView vodPlayerView;
    /**
     * Null while casting and after releasePlayerAndRef. play() creates it on demand through
     * createVideoPlayer, so code that expects a local player has to go through play() first.
     */
    public VideoPlayer2 videoPlayer;

    /**
     * Set when the user accepts playing over mobile data. From then on, play() and onDuration no
     * longer show the mobile-data dialog for this fragment.
     */
    public boolean userDismissedNetwork = false;
    /**
     * Set by a track change that did not come from a bitrate switch. It makes startPlayer report
     * PLAYER_PLAY instead of a resume event, and onPlayingChanged clears it again.
     */
    public boolean qualityOverride = false;

    /**
     * Null until fetchUserAndPlay loads it, and play() does not pass the user step while it is
     * null. Its playbackId is read when the stream source maps are built.
     */
    public User user;
    /**
     * The next-episode countdown. startCountDownTimer cancels any earlier timer first, so at most
     * one runs at a time.
     */
    public CountDownTimer countDownTimer;

    /**
     * Set by the play button when it resumes, and cleared when the mobile-data dialog is
     * confirmed. When play() finds it set, it clears it and restarts the local player through
     * restartFromBeginning.
     */
    public boolean resumeRequested;

    /**
     * Becomes true once the resume position has been decided. While it is false, play() fetches
     * resume data, startPlayer does not seek and saveResumePosition stores nothing.
     * goToNextEpisode sets it back to false.
     */
    public boolean resumeChecked = false;
    /**
     * Set by onUserChanged or restored from continuation extras. While it is false, play() stops
     * at checkParentalControl.
     */
    public boolean parentalPinChecked = false;

    /**
     * True when this screen takes over content the remote device is already showing, or after a
     * remote disconnect. It keeps the current position in playWithoutResume, skips the resume
     * dialog and skips the PIN dialog in onPositionChanged.
     */
    public boolean isContinuation = false;

    public VodPlayableItem playableItem;
    /**
     * Chooses which of the item's medias are used through getMediasForType. Trailers skip resume
     * saving and next-episode scheduling, and only MOVIE gets the watched tag.
     */
    public MediaType mediaType = MediaType.UNKNOWN;
    public Handler uiHandler;
    /**
     * Read from the arguments in onCreate. When it is true, a non-forced startCastPlayback only
     * updates the controls instead of launching the media again.
     */
    public boolean fromMiniplayer;

    /**
     * Analytics identifiers from the arguments. Content taken over from the remote device gets
     * AnalyticsTracker.NULL_STRING for both.
     */
    public String trackId, uxReference;

    /**
     * Scope for the remote play, pause, seek and launch calls. onDestroy cancels it before tearing
     * the player down.
     */
    public Lazy<CoroutineScope> scopeLazy = KoinJavaComponent.inject(CoroutineScope.class, CoroutineModule.defaultScopeQualifier);

    /**
     * Remote playback state and commands. isCastActive() reads its isReadyToCast, so every choice
     * between local and remote playback depends on this object.
     */
    public Lazy<Send2TVPlay> lazyPlay = KoinJavaComponent.inject(Send2TVPlay.class);
    public Lazy<Send2TVLaunch> lazyLaunch = KoinJavaComponent.inject(Send2TVLaunch.class);
    public Lazy<Send2TVPairing> lazyPairing = KoinJavaComponent.inject(Send2TVPairing.class);
    /**
     * checkParentalControl passes this fragment to it as the listener, and its results come back
     * through onPositionChanged, onUserChanged, onError and onSourceChanged.
     */
    public Lazy<ParentalControlChecker> lazyParentalChecker = KoinJavaComponent.inject(ParentalControlChecker.class);

    /**
     * Set when the player is tapped while the next-episode prompt is visible. It makes
     * isBingeWatchingEligible false, and nothing in this class clears it again.
     */
    public boolean bingeInvalidated = false;
    /**
     * Set by trackPlayStarted so the PLAYER_PLAY screen is reported once. The next-episode paths
     * clear it before switching, so the new episode reports its own start.
     */
    public boolean bingeTriggered = false;
    public Lazy<Send2TVPlayerManager> lazyPlayerManager = KoinJavaComponent.inject(Send2TVPlayerManager.class);
    public Lazy<Send2TVPlayerContentObserver> lazyContentObserver = KoinJavaComponent.inject(Send2TVPlayerContentObserver.class);

    /**
     * The last TrackingEvent recorded by trackEvent or trackNextEpisode. isEventAllowed checks it
     * to drop repeated play, resume and stop events, and a manual quality change sets it back to
     * null.
     */
    public TrackingEvent lastEvent = null;
    /**
     * PIN passed to the age-rating check and to the remote launch. It is filled from a typed PIN
     * (onError) or from continuation extras.
     */
    public String pin = null;
    /**
     * Whether the user wants playback to run. It controls the centre controls, makes onPrepared
     * pause a player the user already paused, and gates local playback in resumeOrPlay.
     */
    public boolean wantsPlayback = true;
    /**
     * Images used in the remote media metadata. initPlayableItem passes the same URI for both.
     */
    public Uri coverUri, landscapeUri;

    /**
     * Makes sure the watched tag is sent once per episode. onTrackChanged clears it when the next
     * episode starts.
     */
    public boolean watchedTagSent = false;
    /**
     * Set by finishPlay so that a later tap on the player leaves the screen. goToNextEpisode
     * clears it.
     */
    public boolean finishRequested = false;
    /**
     * Set by goToNextEpisode. The following onTrackChanged reports PLAYER_NEXT_EPISODE and clears
     * it.
     */
    public boolean goingToNextEpisode = false;
    /**
     * Set by the close button so that onPause does not pause or unbind the player on the way out.
     */
    public boolean closeRequested = false;
    /**
     * Index from the last onTrackChanged. The quality handlers compare against it so they do not
     * reselect the current media.
     */
    public int currentQualityIndex;

    /**
     * Created in setPlayableItem. Most playback and track methods use it without a null check, so
     * an item must be set before they run.
     */
    public TrackSelector trackSelector;
    /**
     * season and episodes are filled asynchronously by loadEpisodeInfo. Until then,
     * hasMoreEpisodes is false and findNextEpisode returns null.
     */
    public QuadezoSeason season;
    public List<EpisodeItem> episodes;

    /**
     * trackEvent sends this event through trackVodPlayableEvent instead of the regular play event.
     */
    public EventType defaultEvent = TrackingEvent.BROWSE_RETRY_VOD_PLAY;

    public boolean isDownloaded;

    /**
     * Playback position in seconds. -1 means unknown: startPlayer skips its seek for negative
     * values and getResumeTime returns 0.
     */
    public int position = -1;
    /**
     * Length in seconds, with 0 meaning unknown. It is filled from the local player or from remote
     * progress events.
     */
    public int duration = 0;
    /**
     * Non-null while the mobile-data dialog exists. dismissNetworkDialog sets it back to null.
     */
    public AlertDialog networkDialog;
    /**
     * Created in onCreateView. scheduleProgressUpdate checks it for null, but onPause and
     * pausePlayback use it directly.
     */
    public Handler progressHandler;

    /**
     * The single switch between remote and local behaviour. Its answer can change during the
     * fragment's life as the remote connects or disconnects.
     */
    public boolean isCastActive() {
        return lazyPlay.getValue().isReadyToCast();
    }

    /**
     * A downloaded copy plays from local storage only when not casting. A downloaded item sent to
     * the remote device is streamed instead.
     */
    public final boolean isPlayingLocalDownload() {
        return !isCastActive() && isDownloaded;
    }

    public boolean isFoxTransparentCatchup() {
        VodPlayableItem item = playableItem;
        return item != null &&
                item.commercializationType == CommercializationType.TRANSPARENT_CATCHUP &&
                item.transparentProviderType == TransparentProviderType.FOX;
    }

    /**
     * Only this kind of item changes quality in selectVideoUrl by fetching new URLs, and it also
     * changes how the source maps are built.
     */
    public boolean isHboTransparentCatchup() {
        VodPlayableItem item = playableItem;
        return item != null &&
                item.commercializationType == CommercializationType.TRANSPARENT_CATCHUP &&
                item.transparentProviderType == TransparentProviderType.HBO;
    }

    /**
     * All checks must hold, and they are evaluated in order, so a true bingeInvalidated stops
     * before playableItem is read. A credits ratio of 0 or less disables the prompt, and the
     * episode list must be loaded for the next-episode checks to pass.
     */
    public final boolean isBingeWatchingEligible() {
        return !bingeInvalidated &&
                playableItem.isEpisodic() &&
                AppSettings.instance.isActive() &&
                getPlayableDuration() > 0 &&
                hasMoreEpisodes() &&
                isNextEpisodeAvailable() &&
                !lazyPlay.getValue().isReadyToCast();
    }

    public final boolean hasMoreEpisodes() {
        // False without season data. An episodeNumber equal to the season's child count means the
        // last episode, so index 10 of 10 has no more.
        return season != null && playableItem.episodeNumber != season.getChildrenCount();
    }

    /**
     * Reports mute state rather than load state. While casting, it returns the remote mute flag.
     * Locally, it returns true when the music stream volume is 0, and it returns false when no
     * activity is attached. refreshPlayerUi passes the result to setPlaybackActive, just as
     * onCastVolumeChangedEvent passes isMuted().
     */
    @Override
    public boolean isContentLoaded() {
        if (isCastActive()) {
            return lazyPlay.getValue().isMuted();
        } else {
            if (getActivity() != null) {
                AudioManager audioManager = KoinJavaComponent.get(AudioManager.class);
                return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
            }
        }
        return false;
    }

    /**
     * Asks the remote player while casting. Otherwise it asks the local player, and a missing
     * local player counts as not playing.
     */
    public final boolean isPlaybackRunning() {
        boolean isP;
        if (isCastActive()) {
            isP = lazyPlay.getValue().isPlaying();
        } else {
            isP = videoPlayer != null && videoPlayer.isPlaying();
        }
        return isP;
    }

    /**
     * True only if the remote device has content whose parsed id equals the current item's id.
     * setPlayableItem uses this to decide whether continuation extras apply.
     */
    public final boolean isCurrentCastContent() {
        Send2TVPlayerContent content = lazyPlay.getValue().getSend2TVContent().orNull();
        return content != null && ListStringUtils.parseId(content.getContent().orNull()) == playableItem.getId();
    }

    /**
     * Only local sessions record a stop here. A remote session keeps running and is not reported.
     */
    @Override
    public void bindContent() {
        if (!isCastActive()) {
            trackEvent(TrackingEvent.PLAYER_STOP);
            sendStopEvent();
        }
    }

    /**
     * Start over from the resume dialog. Position 0 is stored before playback resumes, so the
     * saved resume point becomes 0. resumeChecked also keeps play() from fetching resume data
     * again.
     */
    @Override
    public void onRestart() {
        sendSend2TVEvent(TrackingEvent.BROWSE_SEND2TV_RESTART, playableItem);
        position = 0;
        resumeChecked = true;
        saveResumePosition();
        resumePlayback();
        trackEvent(PlaybackEvent.DIALOG_RESUME_END);
        startPlayerSession();
    }

    @Override
    public boolean shouldAutoHideControls() {
        return !isCastActive() && super.shouldAutoHideControls();
    }

    /**
     * Cancelling the PIN dialog and choosing retry both leave the player through stopWithEvent.
     */
    @Override
    public void onPinCancel() {
        stopWithEvent(PlaybackEvent.DIALOG_PIN_END);
    }

    @Override
    public void onRetry() {
        stopWithEvent(PlaybackEvent.DIALOG_PIN_END);
    }

    @Override
    public void onCompleted() {
        showParentalPin();
    }

    /**
     * Records that the PIN was asked, then continues playback and reports that the dialog ended.
     */
    @Override
    public void onPinConfirm() {
        ParentalPinPrefs.setParentalPinAsked(getActivity(), true);
        resumePlayback();
        trackEvent(PlaybackEvent.DIALOG_PIN_END);
        startPlayerSession();
    }

    /**
     * Keeps the position that processResumeTime set, so startPlayer seeks there once the player is
     * ready.
     */
    @Override
    public void onResumeSelected() {
        resumeChecked = true;
        resumePlayback();
        trackEvent(PlaybackEvent.DIALOG_RESUME_END);
        startPlayerSession();
    }

    @Override
    public void onResumeCancel() {
        stopWithEvent(PlaybackEvent.DIALOG_RESUME_END);
    }

    /**
     * While casting, the controls are shown again after toggling. Locally, they are scheduled to
     * hide.
     */
    @Override
    public void toggleControls() {
        super.toggleControls();
        if (isCastActive()) {
            showControlsTemporarily(isCastActive());
        } else {
            scheduleAutoHide();
        }
    }

    /**
     * The remote device takes over. The local player is stopped and dropped, then the remote
     * content is observed so its events reach this fragment.
     */
    public void startCastObserving() {
        releasePlayerAndRef();
        wantsPlayback = true;
        lazyPlayerManager.getValue().onContentUpdatedInRemote();
        lazyContentObserver.getValue().startObserving();
        hideOverlay();
    }

    public void refreshCastTracks() {
        syncCastTracks();
        refreshTrackOptions();
    }

    /**
     * Any exception from showEmptyState is ignored, so the callers still go on to their stop
     * reporting.
     */
    public final void stopNavigation() {
        trackEvent(TrackingEvent.PLAYER_STOP);
        try {
            BaseNavigator.showEmptyState();
        } catch (Exception e) {
            // Ignored.
        }
    }

    public final void stopWithPlayerError() {
        stopPlayerAndUnregister();
        showErrorResource(R.string.player_error_playback);
    }

    public final void stopAndShowError(String error) {
        stopPlayerAndUnregister();
        showErrorMessageText(error);
    }

    /**
     * Leaves the player, reports the given dialog event, then calls startPlayerSession, which
     * unbinds the local player if there is one.
     */
    public final void stopWithEvent(EventType eventType) {
        BaseNavigator.showEmptyState();
        trackEvent(eventType);
        startPlayerSession();
    }

    /**
     * While casting, a tap asks the remote device for its miniguide, and when not playing it
     * toggles the controls. Any tap also dismisses a visible next-episode prompt for good, and
     * after finishPlay a tap leaves the player.
     */
    public void handlePlayerClick() {
        if (isCastActive()) {
            lazyPlay.getValue().sendShowMiniguide();
        } else if (!isPlayerPlaying()) {
            toggleControls();
        } else {
            videoPlayer.setViewCallbacks(null);
            videoPlayer = null;
            hideControlsNow();
            scheduleAutoHide();
            play();
            trackEvent(defaultEvent);
        }

        checkInvalidateBingeWatching();

        if (finishRequested) {
            sendStopEvent();
            BaseNavigator.showEmptyState();
        }
    }

    @Override
    public void onSurfaceChanged() {
        trackEvent(PlaybackEvent.DRM_START);
    }

    @Override
    public void onSurfaceReady() {
        trackEvent(PlaybackEvent.DRM_END);
    }

    // Number of the episode that follows the current one.
    public final int currentEpisodeNumber() {
        // Widens to long before adding one and then narrows back. Episode 4 gives 5, which
        // findNextEpisode looks for in the loaded list.
        return (int) (playableItem.episodeNumber + 1L);
    }

    /**
     * The media id comes from the current quality index, or is 0 without a player. Setting
     * lastEvent to PLAYER_NEXT_EPISODE lets the following PLAYER_PLAY pass isEventAllowed.
     */
    public final void trackNextEpisode() {
        int index = videoPlayer != null ? videoPlayer.getCurrentQualityIndex() : -1;
        long mediaId = index >= 0 ? playableItem.getMediasForType(mediaType).get(index).getId() : 0L;

        AnalyticsTracker.trackPlayVodEvent(getContext(), playableItem, mediaId, position, trackId, uxReference, TrackingEvent.PLAYER_NEXT_EPISODE);

        lastEvent = TrackingEvent.PLAYER_NEXT_EPISODE;
    }

    // **************************
    // LIFECYCLE
    // **************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this flag is read this early. The item itself is read in onActivityCreated.
        if (getArguments() != null) {
            fromMiniplayer = getArguments().getBoolean("fromMiniplayer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress handler is created here, so any progress scheduling before the view exists
        // does nothing.
        View rootView = inflater.inflate(R.layout.fragment_player_vod, container, false);

        vodPlayerView = (VoDPlayerView) rootView.findViewById(R.id.widget_player_view);
        vodPlayerView.setupPlayer(getActivity(), ContentType2.VOD);
        progressHandler = new Handler();

        attachPlayer(vodPlayerView, container);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The item is loaded only after the activity exists, because setPlayableItem reads
        // language preferences from the activity.
        loadPlayableItemFromArguments();
    }

    @Override
    public void onDestroy() {
        // The scope is cancelled first, so remote coroutine work stops before dialogs, listeners
        // and the player are released.
        ScopeUtils.cancelScope(scopeLazy.getValue());
        DialogHelper.dismissDialog();
        super.onDestroy();
        dismissNetworkDialog();
        lazyPlayerManager.getValue().unregisterListener();
        releaseVideoPlayer();
        cancelCountDownTimer();
        lazyContentObserver.getValue().stopObserving();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        // Events are not delivered while paused. The isRegistered checks here and in onResume keep
        // EventBus from being registered twice or unregistered when it is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        cancelBingeRunnable();

        // Unless the user closed the player, local playback is paused when leaving. Remote
        // playback keeps running.
        if (!closeRequested) {
            if (videoPlayer != null) {
                videoPlayer.onBind();
                closeRequested = false;
            }
            if (!isCastActive()) {
                pausePlayback();
            }
            closeRequested = false;
        }
        // The resume position is saved before the view is reset, while position still holds the
        // last tick.
        saveResumePosition();
        vodPlayerView.resetPlayer();

        // Stops the one-second progress loop. onResume restarts it through refreshPlayerUi.
        progressHandler.removeCallbacks(updateProgressRunnable);

        // Stores continuation extras if the remote device is playing this item, so a later screen
        // can take it over. Otherwise any stored extras are cleared.
        saveContinuation();
        if (videoPlayer != null) {
            videoPlayer.onDetach();
        }
        lazyPlayerManager.getValue().unregisterListener();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Leaving mobile data makes the pending mobile-data dialog unnecessary, so it is closed.
        if (videoPlayer != null && !NetworkUtils.isMobileConnected(getActivity())) {
            dismissNetworkDialog();
        }

        refreshPlayerUi();

        if (videoPlayer != null) {
            hideOverlay();
            showControls();
        }

        if (videoPlayer != null) {
            videoPlayer.onAttach();
        }

        // Remote manager callbacks (onSend2TV...) arrive only while registered. onPause and
        // onDestroy unregister.
        lazyPlayerManager.getValue().registerListener(this);

        // Either resumes observing the remote device or continues the local flow when the user
        // wanted playback.
        resumeOrPlay();
    }

    public final void applyLanguageOrder(LanguageOrder languageOrder) {
        if (languageOrder != null) {
            if (languageOrder.audio != null) {
                videoPlayer.setSubtitleLanguage(languageOrder.audio);
            }
            if (languageOrder.subtitle != null) {
                videoPlayer.setSubtitleLanguageOrder(languageOrder.subtitle);
            }
        }
    }

    /**
     * CastResumeEvent also reaches onClickPlayButtonEvent, so both handlers run for the same
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlayerUserInterface(CastResumeEvent event) {
        if (event == null) {
            return;
        }

        showControls();
    }

    // **************************
    // LOCAL PLAYER
    // **************************

    @Override
    public void onPlayingChanged(boolean drmInit) {
        // When DRM setup succeeded, the player starts at the saved position and the duration is
        // filled if it is unknown. For example, 5400000 ms becomes 5400 s. Otherwise the player is
        // stopped and the failure is reported. In both cases the audio and subtitle tracks are
        // rebuilt from the media and applied.
        trackEvent(PlaybackEvent.LICENSE_END);

        if (drmInit) {
            startPlayer(position);
            if (duration <= 0) {
                duration = (int) Math.floor(videoPlayer.getDuration() / 1000L);
            }
        } else {
            videoPlayer.stop();
            trackEvent(TrackingEvent.PLAYER_ERROR_PLAYREADY);
        }

        qualityOverride = false;
        trackSelector.initTracksFromMedia(playableItem, videoPlayer, mediaType);
        trackSelector.selectInitialTracks();
        updateTrackSelection();
        refreshPlayerUi();
    }

    @Override
    public void onPausedChanged(boolean hideLadingIfShowing) {
        trackEvent(TrackingEvent.PLAYER_BUFFERING);
        scheduleAutoHide();
        resetPlayer();
        trackEvent(PlaybackEvent.BUFFERING_START);
    }

    /**
     * A player that becomes ready after the user paused is paused again, so preparing does not
     * override the user's choice.
     */
    @Override
    public void onPrepared() {
        if (!wantsPlayback) {
            pausePlayback();
        }
        if (isCastActive()) {
            showControls();
        } else {
            scheduleAutoHide();
        }
        hideOverlay();
        trackEvent(PlaybackEvent.BUFFERING_END);
    }

    @Override
    public void onBuffering() {
        trackEvent(PlaybackEvent.PREPARE_START);
    }

    /**
     * Resumes the local player only while an activity is attached and a player exists.
     */
    @Override
    public void onResume2() {
        if (getActivity() != null && videoPlayer != null) {
            trackEvent(PlaybackEvent.PREPARE_END);
            if (videoPlayer != null) {
                videoPlayer.resumePlayback();
            }
        }
    }

    @Override
    public void onDrmError() {
        trackEvent(PlaybackEvent.RENDER_START);
    }

    @Override
    public void onTrackChanged(int selectedIndex, String videoQuality, boolean fromBitrate) {
        // A change not caused by bitrate adaptation is a manual choice. lastEvent is cleared so
        // the next play or resume event is not filtered out.
        if (!fromBitrate) {
            qualityOverride = true;
            lastEvent = null;
        }

        // Each track change posts the next-episode runnable again, which restarts the scheduled
        // heartbeat checks.
        postBingeRunnable();
        currentQualityIndex = selectedIndex;
        updateVideoQualityList(selectedIndex);
        updateVideoList();

        // The first track change after goToNextEpisode reports the episode switch and re-arms the
        // watched tag for the new episode.
        if (goingToNextEpisode) {
            trackNextEpisode();
            goingToNextEpisode = false;
            watchedTagSent = false;
        }
    }

    @Override
    public void onProgress(int streamQuality) {
        // Nothing to do on stream quality changes.
    }

    @Override
    public void onPlayingChanged2(boolean isPlaying) {
        if (!isPlaying) {
            pausePlayback();
        }
    }

    /**
     * Chooses how to recover from the parental check. Dismissed reloads the user, Unknown reloads
     * the item from the server, and a session error stops with an error. Any other variant is
     * ignored.
     */
    @Override
    public void onSourceChanged(PinError source) {
        if (source instanceof PinError.Dismissed) {
            fetchUserAndPlay();
        } else if (source instanceof PinError.Unknown) {
            refreshMovieAndPlay();
        } else if (source instanceof PinError.GvpSessionError) {
            PinError.GvpSessionError s = (PinError.GvpSessionError) source;
            trackErrorAndStop(TrackingEvent.PLAYER_ERROR_GVP, s.getException().getCode(), "PlayOnPin: " + s.getException().getMessage());
        }
    }

    public void onLicenseStart() {
        trackEvent(PlaybackEvent.LICENSE_START);
    }

    /**
     * The error type picks both the analytics event and the message. For DRM errors, the
     * DrmManager result code -1001, -1000 or -1 chooses a specific string, and any other code gets
     * the generic DRM message. A network error stops the player only when paused is true. The
     * message is shown only when paused is true, but the error screen is always tracked.
     */
    @Override
    public void onPlayerError(ErrorType errorType, String s, boolean paused, String videoUrlName) {
        int error;
        switch (errorType) {
            case ERRORPLAYREADY:
                trackEvent(TrackingEvent.PLAYER_ERROR_PLAYREADY, s, videoUrlName);
                int error_number = DrmManager.getInstance().getResultCode();
                switch (error_number) {
                    case -1001:
                        error = R.string.player_incompatible_drm_insecure_ui;
                        break;
                    case -1000:
                        error = R.string.player_incompatible_drm_rooted_ui;
                        break;
                    case -1:
                        error = R.string.player_incompatible_drm_personalisation_ui;
                        break;
                    default:
                        error = R.string.player_incompatible_drm_ui;
                        break;
                }
                break;
            case ERRORMEDIAPLAYER:
                trackEvent(TrackingEvent.PLAYER_ERROR_MEDIAPLAYER, s, videoUrlName);
                error = R.string.player_error_playback;
                break;
            case NETWORK_ERROR:
                error = R.string.dialog_connection_text;
                if (videoPlayer != null) {
                    if (paused) {
                        videoPlayer.stop();
                    }
                }
                trackEvent(TrackingEvent.CHANGE_NETWORK, "NONE", videoUrlName);
                break;
            default:
                trackEvent(TrackingEvent.PLAYER_ERROR_ANDROID_SYSTEM, s, videoUrlName);
                error = R.string.player_error_playback;
                break;
        }

        trackScreen(ScreenName.PLAYER_ERROR, videoUrlName, s);

        if (paused) {
            showErrorResource(error);
        }
    }

    /**
     * Does nothing when the fragment is detached, since the resources come from the activity.
     */
    public void showErrorResource(int message) {
        if (getActivity() != null && isAdded()) {
            String error = getActivity().getResources().getString(message);
            showErrorMessageText(error);
        }
    }

    /**
     * Showing an error also stops the repeating next-episode and heartbeat runnable.
     */
    @Override
    public void showErrorMessageText(String error) {
        super.showErrorMessageText(error);
        cancelBingeRunnable();
    }

    /**
     * The code is reported in hex through trackEvent(EventType, int), so 255 becomes "ff". Then
     * the player stops with the generic error.
     */
    public void onSystemError(int what) {
        trackEvent(TrackingEvent.PLAYER_ERROR_ANDROID_SYSTEM, what);
        trackScreen(ScreenName.PLAYER_ERROR, null, String.valueOf(what));
        stopWithPlayerError();
    }

    /**
     * Uses the non-mobile fallback quality and closes the mobile-data dialog. If playback is
     * running, it reports a resume and re-applies the quality with index -1.
     */
    @Override
    public void onSubtitle() {
        if (videoPlayer != null) {
            videoPlayer.setFallbackQualityIndex(getInitialQualityIndex(false));
        }
        if (networkDialog != null && networkDialog.isShowing()) {
            dismissNetworkDialog();
        }
        if (isPlaybackRunning()) {
            trackEvent(TrackingEvent.PLAYER_RESUME);
            selectVideoUrl(-1);
        }
    }

    /**
     * Mobile-data path. When the quality alert is off and quality is not limited, each media whose
     * quality type equals the chosen type and whose index differs from the current one is
     * selected. If several match, the last one selected wins. When the alert is on and the user
     * has not accepted mobile data, a playing streamed video is paused and the dialog may be
     * shown.
     */
    @Override
    public void onDuration() {
        if (videoPlayer != null) {
            videoPlayer.setFallbackQualityIndex(getInitialQualityIndex(true));
        }
        if (!QualityPreferences.isShowQualityAlert(getActivity())) {
            if (!QualityPreferences.isLimitQuality(getActivity())) {
                QualityType active = ContentTrackUtils.selectQualityType(getActivity(), getMediaList());

                List<Media> videos = getMediaList();
                for (int i = 0; i < videos.size(); i++) {
                    Video video = videos.get(i);

                    if (video.getQualityType() == active && currentQualityIndex != i) {
                        resetPlayer();
                        selectVideoUrl(i);
                        setQualityLabel(active.name());
                        updateVideoList();
                    }
                }
            }
        } else if (!userDismissedNetwork) {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                if (!isPlayingLocalDownload()) {
                    if (!isPlayerPlaying() && QualityPreferences.isShowQualityAlert(getActivity())) {
                        showNetworkDialog();
                    }
                    videoPlayer.pausePlayback();
                }
            }
        }
    }

    public void updateVideoList() {
        if (videoPlayer != null) {
            setVideoList(getVideoList(), videoPlayer.getCurrentQualityIndex());
        }
    }

    /**
     * Both cancel and decline of the mobile-data dialog close the dialog and leave the player.
     */
    public void retryConnection() {
        dismissNetworkDialog();
        BaseNavigator.showEmptyState();
    }

    /**
     * Undoes showNetworkDialog's onUnbind by rebinding the player, and reports that the dialog
     * ended. It does nothing when no dialog is recorded.
     */
    public void dismissNetworkDialog() {
        if (networkDialog != null) {
            networkDialog.dismiss();
            networkDialog = null;
            trackEvent(PlaybackEvent.DIALOG_NETWORK_END);
            if (videoPlayer != null) {
                videoPlayer.onBind();
            }
        }
    }

    public void showNetworkDialog() {
        if (getActivity() == null) {
            return;
        }
        // At most one dialog is shown. A second call while it is showing does nothing.
        if (networkDialog == null || !networkDialog.isShowing()) {
            networkDialog = DialogHelper.showMobileConnectionDialog(getActivity(), new DialogHelper.ConnectionCallback() {
                @Override
                public void onMobileCancel() {
                    retryConnection();
                }

                @Override
                public void onMobileConfirm() {
                    // Accepting mobile data stops later dialogs and clears resumeRequested, so
                    // play() continues normally instead of restarting from zero.
                    userDismissedNetwork = true;
                    resumeRequested = false;
                    dismissNetworkDialog();
                    resumePlayback();
                }

                @Override
                public void onDecline() {
                    retryConnection();
                }
            });

            trackEvent(PlaybackEvent.DIALOG_NETWORK_START);
            // Pause player
            if (videoPlayer != null) {
                videoPlayer.onUnbind();
            }
        }
    }

    public List<Media> getMediaList() {
        // Returns an empty list without an item, so loops and size checks stay valid.
        return playableItem != null ? playableItem.getMediasForType(mediaType) : new ArrayList<>();
    }

    public void refreshCastSubtitles() {
        syncCastTracks();
        refreshTrackOptions();
    }

    /**
     * Sends the current item to the remote device. The local player is dropped first, and
     * wantsPlayback mirrors the remote state. With fromMiniplayer set and no forced launch, the
     * running remote session is kept and only the controls update. Otherwise the launch starts at
     * position in milliseconds (754 s becomes 754000), with autoplay, the PIN and the
     * audio/subtitle custom data. This fragment registers for remote callbacks once the launch
     * call completes.
     */
    public final void startCastPlayback(boolean forceLaunch) {
        final MediaInfo mediaInfo = buildCastMediaInfo();

        trackSelector.setRemote(true);

        wantsPlayback = lazyPlay.getValue().isPlaying();
        releasePlayerAndRef();
        saveResumePosition();

        // Custom data used to load the content in the remote player.
        JSONObject customData = CastConfigKt.buildVodConfig(trackSelector.getEffectiveAudioCode(), trackSelector.getCurrentSubtitleId(), mediaType == MediaType.TRAILER);
        // Without a movie type no media info exists, and nothing is launched or reported.
        if (mediaInfo == null) {
            return;
        }
        if (fromMiniplayer && !forceLaunch) {
            updateControlsVisibility();
        } else {
            resetPlayer();
            Send2TVLaunchParamsBuilder build = new Send2TVLaunchParamsBuilder()
                    .setMediaInfo(mediaInfo)
                    .setTime((int) (position * 1000L))
                    .setAutoPlay(true)
                    .setPinCode(pin)
                    .setCustomData(customData);

            lazyLaunch.getValue().launchRemoteMedia(
                    scopeLazy.getValue(),
                    build,
                    b -> {
                        lazyPlayerManager.getValue().registerListener(this);
                        return null;
                    }
            );
        }

        trackPlayStarted();
    }

    /**
     * Stops the progress ticks and records that the user no longer wants playback. The local pause
     * happens only once DRM is initialized, because nothing plays before that.
     */
    public final void pausePlayback() {
        progressHandler.removeCallbacks(updateProgressRunnable);
        wantsPlayback = false;
        if (isCastActive()) {
            resetPlayer();
            lazyPlay.getValue().pause(scopeLazy.getValue());
        } else {
            if (videoPlayer != null && videoPlayer.isDrmInitialized()) {
                videoPlayer.pausePlayback();
                updateControlsVisibility();
            }
        }
    }

    /**
     * Stops playback and detaches callbacks but keeps the reference, so later null checks on
     * videoPlayer still pass.
     */
    public void stopAndReleasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            videoPlayer.setViewCallbacks(null);
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message, including the progress tick.
     * The remote manager listener is also removed.
     */
    public final void stopPlayerAndUnregister() {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        progressHandler.removeCallbacksAndMessages(null);
        wantsPlayback = false;
        updateControlsVisibility();
        cancelCountDownTimer();

        lazyPlayerManager.getValue().unregisterListener();
    }

    public void updateControlsVisibility() {
        vodPlayerView.setCenterControlsVisible(wantsPlayback);
    }

    /**
     * The player leaves unless the prompt is already visible, or the episode is eligible and the
     * credits ratio is exactly normalSpeed. With a ratio of 0.9 the prompt may already be up from
     * checkBingeWatchingTime. With a ratio of 1.0 it first appears here at the end. In the prompt
     * case, the local player is released and all pending progress messages are removed.
     */
    public final void finishPlay() {
        boolean isBingeWatchingActive = isBingeWatchingShown();
        finishRequested = true;
        if (!isBingeWatchingActive && (!isBingeWatchingEligible() || getPlayableDuration() != normalSpeed)) {
            sendStopEvent();
            BaseNavigator.showEmptyState();
        } else {
            showBingeWatchingButton();
            releaseVideoPlayer();
            progressHandler.removeCallbacksAndMessages(updateProgressRunnable);
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Local playback runs through play(). A paused remote session that is already showing this
     * item is resumed remotely. When resume has not been decided yet, the full play() flow runs.
     * Otherwise the item is launched on the remote device.
     */
    public final void resumePlayback() {
        wantsPlayback = true;
        if (!isCastActive()) {
            play();
            updateControlsVisibility();
        } else if (lazyPlay.getValue().isPaused() && playableItem != null && lazyPlay.getValue().isPlayingNow(playableItem.getId(), mediaType) && !isPlaybackRunning()) {
            resetPlayer();
            lazyPlay.getValue().play(scopeLazy.getValue());
        } else if (!resumeChecked) {
            play();
        } else {
            startCastPlayback(false);
        }
    }

    public void togglePlayback(boolean pause) {
        if (pause) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Makes sure playback is running before switching. Items for which isHboTransparentCatchup()
     * holds fetch new URLs for all their medias and hand them to the player. Other items only set
     * a pending quality index.
     */
    public final void selectVideoUrl(int index) {
        if (!isPlaybackRunning()) {
            resumePlayback();
        }
        if (videoPlayer == null) {
            return;
        }

        if (isHboTransparentCatchup()) {
            videoPlayer.switchQualityByUser(index);
            ContentTrackUtils.clearMediaUrlsIfNeeded(playableItem);
            playMedias(playableItem.getMediasForType(mediaType), false);
        } else {
            videoPlayer.setPendingQuality(index);
        }
    }

    /**
     * When remote playback is active, the fragment observes it. When casting without active remote
     * playback, the play flow runs. Locally, the play flow runs only if the user wanted playback.
     */
    public final void resumeOrPlay() {
        if (isCastActive()) {
            if (lazyPlay.getValue().isPlaybackActive()) {
                startCastObserving();
            } else {
                play();
            }
        } else if (wantsPlayback) {
            play();
        }
    }

    // Playback flow
    public void play() {
        if (getActivity() == null || playableItem == null) {
            stopWithPlayerError();
            trackScreen(ScreenName.PLAYER_ERROR, null, null);
            return;
        }

        // The local player is created lazily, with a config built from the item's streaming type
        // for the current media type.
        if (!isCastActive() && videoPlayer == null) {
            createVideoPlayer();
            videoPlayer.setPlayerSettings(ContentTrackUtils.createPlayerConfig(playableItem.getStreamingType2(mediaType)));
        }

        // Downloaded files skip every network step, including the user, PIN and resume checks.
        if (isPlayingLocalDownload()) {
            if (resumeRequested) {
                resumeRequested = false;
                restartFromBeginning();
            } else {
                playLocalDownloaded();
            }
            return;
        }

        long id = playableItem.findMediaIdWithoutUrl(mediaType);

        // -2 ends in the playback error screen. A non-negative id leads to fetching media URLs
        // further down.
        if (id == -2L) {
            stopWithPlayerError();
            trackScreen(ScreenName.PLAYER_ERROR, null, null);
        } else if (NetworkUtils.isMobileConnected(getActivity()) && !userDismissedNetwork && QualityPreferences.isShowQualityAlert(getActivity())) {
            showNetworkDialog();
        } else if (user == null) {
            fetchUserAndPlay();
        } else if (!parentalPinChecked) {
            checkParentalControl();
        } else if (!isCastActive() && id >= 0L) {
            playMedias(playableItem.getMediasForType(mediaType), true);
        } else if (!isCastActive() && videoPlayer.isDrmInitialized()) {
            if (resumeRequested) {
                resumeRequested = false;
                restartFromBeginning();
            } else {
                scheduleProgressUpdate();
                videoPlayer.play();
            }
        } else if (!resumeChecked) {
            fetchResumeDataAndPlay();
        } else {
            signInAndPlayStreaming();
        }
    }

    /**
     * Once the user is loaded, play() runs again and moves past the user step. A load error is
     * reported as a hex code and stops playback.
     */
    public final void fetchUserAndPlay() {
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onError(GvpError error) {
                if (error != null) {
                    int code = error.getCode();

                    trackEvent(TrackingEvent.PLAYER_ERROR_GVP, code, "GetUser: " + error.getMessage());
                }
                stopWithPlayerError();
            }

            @Override
            public void onUserLoaded(User user) {
                VodPlayerFragment.this.user = user;
                play();
            }
        });
    }

    public final void playLocalDownloaded() {
        // A single entry keyed by the local file path. initPlayback receives it with no analytics
        // session data.
        LinkedHashMap<String, SessionConfig> map = new LinkedHashMap<>();

        Media media = playableItem.findDtpMovieMedia();

        if (media != null) {
            map.put(media.getLocalMediaFile(), VideoSources.createSource(media, null));

            videoPlayer.initPlayback(StreamKind.MOVIE, String.valueOf(playableItem.getId()),
                    true, map, getVideoLayout(), null, true);
            trackPlayStarted();
            wantsPlayback = true;
        } else {
            showErrorResource(R.string.player_error_retry_question);
            trackScreen(ScreenName.PLAYER_ERROR, null, null);
        }
    }

    /**
     * The media ids are collected in list order, because fetchMediaUrls pairs returned URLs with
     * ids by index. On a session error, the host activity must implement SessionListener or the
     * cast throws.
     */
    public void playMedias(List<? extends Video> medias, boolean playAfter) {
        trackEvent(PlaybackEvent.GET_MEDIA_URL_START);

        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                trackSelector.setCurrentLanguageOrder(AppSettings.instance.getLanguageOrder());

                List<Long> mediaIds = new ArrayList<>();
                for (Video video : medias) {
                    mediaIds.add(video.getId());
                }

                fetchMediaUrls(session, mediaIds, playAfter);
            }

            @Override
            public void onSessionError(GvpError error) {
                trackErrorAndStop(TrackingEvent.PLAYER_ERROR_GVP, error.getCode(), "Play: " + error.getMessage());
                if (getActivity() != null) {
                    ((SessionListener) getActivity()).onSessionError(error);
                }
            }
        });
    }

    /**
     * URLs are matched to ids by position, up to the shorter list. For example, 3 ids and 2 URLs
     * set the first two. An empty or URL-less response is routed to the failure path.
     */
    public final void fetchMediaUrls(GvpSession session, final List<Long> mediaIds, final boolean play) {
        GVPRequest request = new GetMediaUrlsStbRequest(session, playableItem.getId(), mediaIds);
        final String method = request.getMethod();
        GvpSessionManager.executeRequest(request, new GVPRequestListener<List<MediaUrl>>() {
            @Override
            public void onGvpRequestFailure(GvpError error) {
                int code = error.getCode();
                trackEvent(TrackingEvent.PLAYER_ERROR_GVP, code, method + ": " + error.getMessage());
                stopAndShowError(error.getMessage());
                trackEvent(PlaybackEvent.GET_MEDIA_URL_END);
            }

            @Override
            public void onGvpRequestSuccess(List<MediaUrl> mediaUrls) {
                if (ContentTrackUtils.hasNoUrls(mediaUrls)) {
                    onGvpRequestFailure(new GvpError("Invalid urls"));
                    return;
                }

                trackEvent(PlaybackEvent.GET_MEDIA_URL_END);

                for (int i = 0; i < mediaUrls.size() && i < mediaIds.size(); i++) {
                    playableItem.setMediaUrlForId(mediaUrls.get(i), mediaIds.get(i));
                }

                ContentTrackUtils.applyLicenseServerUrl(playableItem.medias);

                // For a first play, the first URL's resume data decides the start position. For a
                // quality switch, a new source map goes straight to the running player.
                if (play) {
                    processResumeTime(mediaUrls.get(0).resumeData);
                } else {
                    LinkedHashMap<String, SessionConfig> configMap = VideoSources.createSourceMap(
                            playableItem.getMediasForType(mediaType), session.getAccessToken().token, isHboTransparentCatchup(), user.playbackId);
                    if (configMap.isEmpty()) {
                        showErrorResource(R.string.player_error_retry_question);
                        trackScreen(ScreenName.PLAYER_ERROR, null, null);
                        return;
                    }
                    videoPlayer.setVideoUrls(configMap, null, null);
                }
            }
        }, -1L);
    }

    /**
     * After sign-in, the item is launched remotely when casting and streamed locally otherwise.
     */
    public final void signInAndPlayStreaming() {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(GvpSession gvpSession) {
                if (isCastActive()) {
                    startCastPlayback(false);
                } else {
                    playLocalFromStreaming(gvpSession);
                }
            }

            @Override
            public void onSessionError(GvpError error) {
                trackErrorAndStop(TrackingEvent.PLAYER_ERROR_GVP, error.getCode(), "Play: " + error.getMessage());
                if (getActivity() != null) {
                    ((SessionListener) getActivity()).onSessionError(error);
                }
            }
        });
    }

    /**
     * Replaces the item with a fresh copy from the server and runs play() again. This does not go
     * through setPlayableItem, so the track selector, media type and covers stay as they are.
     */
    public final void refreshMovieAndPlay() {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(GvpSession gvpSession) {
                GvpSessionManager.executeRequest(new GetMovieRequest(gvpSession, playableItem.getId()), new GVPRequestListener<SimpleItem>() {
                    @Override
                    public void onGvpRequestSuccess(SimpleItem simpleItem) {
                        playableItem = VodPlayableItem.fromSimpleItem(simpleItem);
                        isDownloaded = playableItem.isDownloaded();
                        play();
                    }

                    @Override
                    public void onGvpRequestFailure(GvpError error) {
                        stopWithPlayerError();
                        trackScreen(ScreenName.PLAYER_ERROR, error.getMessage(), String.valueOf(error.getCode()));
                    }
                });
            }

            @Override
            public void onSessionError(GvpError error) {
                stopWithPlayerError();
                trackScreen(ScreenName.PLAYER_ERROR, error.getMessage(), String.valueOf(error.getCode()));
            }
        });
    }

    /**
     * Only an uninitialised player is set up. An initialised one just plays, and a missing player
     * goes back through play().
     */
    public final void playLocalFromStreaming(GvpSession session) {
        if (videoPlayer != null) {
            if (!videoPlayer.isDrmInitialized()) {
                // Start content streaming.
                int videoUrlIndex = playableItem.countMediasOfType(mediaType);
                videoPlayer.setDefaultQualityIndex(videoUrlIndex);

                // The fallback index comes from the limited (LD) or preferred quality type,
                // counted among the item's medias.
                QualityType quality = QualityPreferences.isLimitQuality(getActivity()) ?
                        QualityType.LD : ContentTrackUtils.selectQualityType(getActivity(), getMediaList());
                videoUrlIndex = playableItem.countMedias(mediaType, quality);
                videoPlayer.setFallbackQualityIndex(videoUrlIndex);

                // Play content.
                String mediaId = String.valueOf(playableItem.getId());
                GvpConfiguration configuration = session.getGvpConfiguration();

                SessionData data;

                // Analytics session data is built only for MOVIE media. Other types pass null.
                if (MediaType.MOVIE.equals(mediaType)) {
                    data = AnalyticsEventFactory.createVodEvent(
                            configuration,
                            mediaId,
                            user,
                            playableItem,
                            NetworkUtils.isMobileConnected(getActivity()),
                            getMediaList(),
                            String.valueOf(AnalyticsTracker.getPlaySessionId())
                    );
                } else {
                    data = null;
                }

                trackPlayStarted();
                LinkedHashMap<String, SessionConfig> hashmap = VideoSources.createSourceMap(playableItem.getMediasForType(mediaType),
                        session.getAccessToken().token, isHboTransparentCatchup(), user.playbackId);
                if (hashmap.isEmpty()) {
                    showErrorResource(R.string.player_error_retry_question);
                    trackScreen(ScreenName.PLAYER_ERROR, null, null);
                    return;
                }
                videoPlayer.initPlayback(StreamKind.MOVIE, String.valueOf(playableItem.getId()), true,
                        hashmap, getVideoLayout(), data, false);
            } else {
                videoPlayer.play();
            }
        } else {
            play();
        }
    }

    /**
     * The play screen is reported once per item. Trailers are skipped, and so is a remote device
     * that is already playing. bingeTriggered blocks repeats until a next-episode switch clears
     * it.
     */
    public final void trackPlayStarted() {
        if (!MediaType.TRAILER.equals(mediaType) && !bingeTriggered && (!isCastActive() || !lazyPlay.getValue().isPlaying())) {
            trackScreen(ScreenName.PLAYER_PLAY, null, null);
        }
        bingeTriggered = true;
    }

    public final void sendStopEvent() {
        trackScreen(ScreenName.PLAYER_STOP, null, null);
    }

    public final void checkParentalControl() {
        // A PIN carried over from a continuation takes the place of the current one.
        if (PlayerContinuationHolder.getPlayerContinuationExtras() != null) {
            pin = PlayerContinuationHolder.getPlayerContinuationExtras().pin;
        }
        lazyParentalChecker.getValue().checkAgeRatingAsync(pin, playableItem.ageRating, this, false);
    }

    /**
     * A fetch error is reported and playback starts without resume. A missing or negative resume
     * time also plays from the start.
     */
    public void fetchResumeDataAndPlay() {
        ResumeDataManager.getResumeData(playableItem, new ResumeListener() {
            @Override
            public void onResumeResult(String error, GvpError playbackError) {
                int code = playbackError != null ? playbackError.getCode() : -1;
                trackEvent(TrackingEvent.PLAYER_ERROR_GVP, code, error + ": " + (playbackError != null ? playbackError.getMessage() : ""));
                playWithoutResume();
            }

            @Override
            public void onResumeItemReceived(ResumeItem resume) {
                if (resume != null && resume.getTime() >= 0) {
                    processResumeTime(resume);
                } else {
                    playWithoutResume();
                }
            }
        });
    }

    @VisibleForTesting
    public void onHeartbeatKickout() {
        stopAndReleasePlayer();
        trackScreen(ScreenName.PLAYER_ERROR, null, null);
        showErrorResource(R.string.player_error_heartbeat_kickout);
    }

    /**
     * Returns the saved position unless too little time remains. For example, with a threshold of
     * 60 s, duration 3000 and position 2950 leave 50 s, so -1 is returned. Position 0 returns 0,
     * and an unknown duration or negative position also returns 0.
     */
    public final int getResumeTime() {
        if (duration != 0 && position >= 0) {
            int remainingTime = duration - position;
            if (remainingTime > PlaybackConfig.getBitrate()) {
                return position;
            } else {
                return position == 0 ? 0 : -1;
            }
        }
        return 0;
    }

    /**
     * Trailers, a missing item or a negative time play from the start. A continuation or a time of
     * 0 plays without asking. A positive time is stored in position and the resume dialog asks,
     * answering through onResumeSelected, onRestart or onResumeCancel.
     */
    public final void processResumeTime(ResumeItem resume) {
        if (mediaType == MediaType.TRAILER || resume == null || resume.getTime() < 0) {
            playWithoutResume();
        } else {
            trackSelector.setResumeItem(resume);
            if (isContinuation || resume.getTime() <= 0) {
                playWithoutResume();
            } else {
                position = resume.getTime();
                showResumeDialog();
            }
        }
    }

    /**
     * A continuation keeps its carried position. resumeChecked makes the next play() pass the
     * resume step, which ends that part of the flow.
     */
    public final void playWithoutResume() {
        if (!isContinuation) {
            position = 0;
        }

        resumeChecked = true;
        play();
    }

    /**
     * startPlayer(-1) plays without seeking. The next-episode runnable is cancelled and posted
     * again so only one copy is pending.
     */
    public final void restartFromBeginning() {
        scheduleProgressUpdate();
        startPlayer(-1);
        cancelBingeRunnable();
        postBingeRunnable();
    }

    public final void saveContinuation() {
        // Continuation extras are stored only while the remote device shows this item. Any other
        // state clears them, so a stale takeover is not possible.
        if (playableItem != null && lazyPlay.getValue().isPlayingNow(playableItem.getId(), mediaType)) {
            PlayerContinuationHolder.setPlayerContinuationExtras(playableItem.getId(),
                    pin,
                    parentalPinChecked,
                    position,
                    trackSelector.getSelectedAudioCode(),
                    trackSelector.getSelectedSubtitleCode());
        } else {
            PlayerContinuationHolder.resetPlayerContinuationExtras();
        }
    }

    /**
     * Only local sessions store a resume point, and only after the resume step, never for
     * trailers. The value comes from getResumeTime, so -1 is stored near the end.
     */
    public final void saveResumePosition() {
        if (isCastActive()) {
            return;
        }

        if (resumeChecked && mediaType != MediaType.TRAILER) {
            ResumeDataManager.setResumeData(playableItem, trackSelector, getResumeTime(), new PlayerCallback() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onResult(String error, GvpError playbackError) {
                    if (error == null) {
                        trackEvent(TrackingEvent.PLAYER_ERROR_ANDROID_SYSTEM, playbackError.getCode(), playbackError.getLocalizedMessage());
                    } else {
                        trackEvent(TrackingEvent.PLAYER_ERROR_GVP, playbackError.getCode(), error + " " + playbackError.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Closing-credits time wins when it is positive. Otherwise it is duration times the credits
     * ratio. For example, 2700 s and 0.9 give 2430 s.
     */
    public final int getBingeWatchingTime() {
        int startTime;
        if (playableItem.getClosingCreditsStartTime() > 0) {
            startTime = playableItem.getClosingCreditsStartTime();
        } else {
            double playableDuration = getPlayableDuration();
            startTime = (int) (duration * playableDuration);
        }
        return startTime;
    }

    public final double getPlayableDuration() {
        // Network catchup items use the LND credits ratio, and all others use the VOD ratio.
        return playableItem.isNetworkCatchup() ? AppSettings.instance.getCreditsPercentageLND() : AppSettings.instance.getCreditsPercentageVOD();
    }

    public final boolean isBingeWatchingShown() {
        return vodPlayerView.isBingeWatchingVisible();
    }

    /**
     * A visible prompt is dismissed and never offered again for this fragment.
     */
    public final void checkInvalidateBingeWatching() {
        if (isBingeWatchingShown()) {
            dismissBingeWatching();
            bingeInvalidated = true;
        }
    }

    public final void dismissBingeWatching() {
        if (vodPlayerView.isBingeWatchingVisible()) {
            cancelCountDownTimer();
            vodPlayerView.hideBingeWatchingButton();
        }
    }

    /**
     * The current episode's resume point is saved before position is set to -1 and the item is
     * replaced, because saveResumePosition reads both. A downloaded copy of the next episode is
     * preferred over one built from the episode data. Without a next episode, the player stops and
     * leaves.
     */
    public final void goToNextEpisode() {
        EpisodeItem nextEpisode = findNextEpisode();

        if (nextEpisode != null) {
            dismissBingeWatching();
            releasePlayerAndRef();
            progressHandler.removeCallbacksAndMessages(null);
            cancelBingeRunnable();
            saveResumePosition();

            position = -1;
            resumeChecked = false;
            finishRequested = false;

            VodPlayableItem episode = findPlayableById(nextEpisode.getEpisode().getId());
            if (episode == null) {
                episode = VodPlayableItem.fromPlayable(nextEpisode, new ArrayList<>());
            }

            // initPlayableItem reads the media type and analytics ids from the original arguments,
            // so the next episode keeps them.
            initPlayableItem(episode);
            refreshPlayerUi();
            vodPlayerView.setTimeRange(duration, 0);
            goingToNextEpisode = true;
            resumeOrPlay();
        } else {
            sendStopEvent();
            BaseNavigator.showEmptyState();
        }
    }

    /**
     * The interval is in seconds. For example, 30 posts the runnable after 30000 ms. Because the
     * runnable calls this again, heartbeat checks repeat every interval until cancelled. An
     * interval of 0 or less schedules nothing.
     */
    public void scheduleBingeWatching() {
        if (mediaType != MediaType.TRAILER) {
            int bingeWatchingActivationTime = AppSettings.instance.getPlaybackHeartbeatInterval();
            if (bingeWatchingActivationTime > 0) {
                getUiHandler().postDelayed(bingeRunnable, bingeWatchingActivationTime * 1000L);
            }
        }
    }

    /**
     * When online, any found next episode counts as available. When offline, it counts only if a
     * downloaded copy exists.
     */
    public final boolean isNextEpisodeAvailable() {
        boolean isAvailable = false;
        EpisodeItem nextEpisode = findNextEpisode();
        if (getContext() != null && NetworkUtils.isInternetConnected(getContext())) {
            isAvailable = true;
        } else if (nextEpisode != null) {
            VodPlayableItem playableItem = findPlayableById(nextEpisode.getEpisode().getId());
            if (playableItem != null && playableItem.isDownloaded()) {
                isAvailable = true;
            }
        }
        return nextEpisode != null && isAvailable;
    }

    /**
     * Returns the first loaded episode whose number is one more than the current one, or null when
     * the list is not loaded yet.
     */
    public final EpisodeItem findNextEpisode() {
        int nextEpisode = currentEpisodeNumber();
        if (episodes != null) {
            for (EpisodeItem episode : episodes) {
                if (episode.getEpisode().episodeNumber == nextEpisode) {
                    return episode;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing while the prompt is already shown. With autoplay on, a countdown of the
     * configured pop-up seconds runs and moves on at zero. Without autoplay, the prompt waits for
     * a tap, and the tap also goes to the next episode.
     */
    public final void showBingeWatchingButton() {
        if (!vodPlayerView.isBingeWatchingVisible()) {
            if (isAutoplayOn()) {
                int secondsRemaining = AppSettings.instance.getPopUpDuration();
                startCountDownTimer(secondsRemaining);
                vodPlayerView.showBingeWatchingText(StringFormatter.format(getContext().getString(R.string.player_bingewatching_message_countdown), Integer.valueOf(secondsRemaining)));
            } else {
                vodPlayerView.showBingeWatchingText(getContext().getString(R.string.player_bingewatching_message));
            }
            vodPlayerView.setBingeWatchingCallback(property -> {
                bingeTriggered = false;
                goToNextEpisode();
            });
        }
    }

    public final boolean isAutoplayOn() {
        return AppPreferences.isAutoplayEnabled(getContext());
    }

    /**
     * Shows the dialog only on a live activity, then unbinds the local player while the dialog is
     * open.
     */
    public void showParentalPin() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogHelper.showParentalPinDialog(getActivity(), this);
            trackEvent(PlaybackEvent.DIALOG_PIN_START);
            startPlayerSession();
        }
    }

    /**
     * The attempts count and the rating name are passed on to the dialog. As with the other
     * dialogs, the player is unbound while it shows.
     */
    public final void showPinDialog(int attempts) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            PinDialogs.showParentalPinDialog(getActivity(), attempts, playableItem.ageRating.name, this);
            trackEvent(PlaybackEvent.DIALOG_PIN_START);
            startPlayerSession();
        }
    }

    public final void showResumeDialog() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogHelper.showResumeDialog(getActivity(), position, this);
            trackEvent(PlaybackEvent.DIALOG_RESUME_START);
            startPlayerSession();
        }
    }

    /**
     * Only unbinds the local player. The dialog callbacks resume playback later.
     */
    public final void startPlayerSession() {
        if (videoPlayer != null) {
            videoPlayer.onUnbind();
        }
    }

    // **************************
    // CONTENT
    // **************************

    public final void releasePlayerAndRef() {
        // Unlike releaseVideoPlayer, this drops the reference, so the next play() creates a new
        // local player.
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.setViewCallbacks(null);
            videoPlayer = null;
        }
    }

    /**
     * Releases the player but keeps the non-null reference.
     */
    public void releaseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
            videoPlayer.setViewCallbacks(null);
        }
    }

    /**
     * Locally, nothing is built until the player is prepared. While casting, the audio and
     * subtitle lists come from the remote device. The selected codes always come from
     * trackSelector.
     */
    public final void updateTrackOptions() {
        boolean castIsActive = isCastActive();
        if (!castIsActive && (videoPlayer == null || !videoPlayer.isPlayerPrepared())) {
            return;
        }

        List<Track> audios;
        if (castIsActive) {
            audios = ContentTrackUtils.buildTrackList(lazyPlay.getValue().getAudios(), TrackType.AUDIO);
        } else {
            audios = ContentTrackUtils.buildTrackListByType(trackSelector.getAudioTracks(), TrackType.AUDIO);
        }

        List<Track> subtitles;
        if (castIsActive) {
            subtitles = ContentTrackUtils.buildTrackList(lazyPlay.getValue().getSubtitles(), TrackType.SUBTITLE);
        } else {
            subtitles = ContentTrackUtils.toSubtitleTrackList(trackSelector.getSubtitles2());
        }
        setTrackOptions(trackSelector.getSelectedAudioCode(), audios, trackSelector.getSelectedSubtitleCode(), subtitles);
    }

    public final void refreshTrackOptions() {
        updateTrackOptions();
    }

    public List<? extends Video> getVideoList() {
        return getMediaList();
    }

    /**
     * Fallback quality index for the current network: LD on mobile data with low-quality-only
     * set, otherwise the preferred quality among the item's medias.
     */
    public int getInitialQualityIndex(boolean mobile) {
        QualityType quality = mobile && QualityPreferences.isLimitQuality(getActivity()) ?
                QualityType.LD : ContentTrackUtils.selectQualityType(getActivity(), getMediaList());
        return playableItem.countMedias(mediaType, quality);
    }

    public void updateVideoQualityList(int selectedIndex) {
        showVideoList(selectedIndex, getVideoList());
    }

    public final void updateTrackSelection() {
        if (videoPlayer != null) {
            trackSelector.applyTracksTo(videoPlayer);
        } else {
            trackSelector.clear();
        }
    }

    /**
     * Only while remote playback runs, the selector is reset and then takes the remote device's
     * current audio and subtitle.
     */
    public final void syncCastTracks() {
        if (isCastActive() && lazyPlay.getValue().isPlaying()) {
            trackSelector.reset();
            trackSelector.changeAudioTrack(lazyPlay.getValue().getAudioSelected(), false);
            trackSelector.changeSubtitleTrack(lazyPlay.getValue().getSubtitleSelected());
        }
    }

    // Looks the item up among the downloaded contents.
    public final VodPlayableItem findPlayableById(long id) {
        // The search runs only when Dtp or D2p support is on. Without an activity the list is
        // empty. The first matching id wins.
        if (AppSettings.instance.isDtpEnabled() || AppPreferences.isD2pActive(DependencyProvider.getContext())) {
            List<VodPlayableItem> playableItems;
            if (getActivity() != null) {
                playableItems = KoinJavaComponent.get(PlayerControls.class).getItems();
            } else {
                playableItems = new ArrayList<>();
            }
            if (!playableItems.isEmpty()) {
                for (VodPlayableItem item : playableItems) {
                    if (item.getId() == id) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    // **************************
    // UI
    // **************************

    public final void startPlayer(int position) {
        videoPlayer.play();
        if (resumeChecked && position >= 0) {
            videoPlayer.seekTo(position * 1000L);
        }
        if (this.position > 0 && !qualityOverride) {
            TrackingEvent event = TrackingEvent.PLAYER_RESUME;
            if (isCastActive()) {
                event = TrackingEvent.BROWSE_CHROMECAST_PLAYER_RESUME;
            }
            trackEvent(event);
        } else {
            trackEvent(TrackingEvent.PLAYER_PLAY);
        }
    }

    /**
     * Switches the view between remote and local mode. Locally, it refreshes the quality list,
     * shows the controls briefly and restarts the progress tick. While casting, wantsPlayback
     * follows the remote playing state.
     */
    public final void refreshPlayerUi() {
        vodPlayerView.setPlaybackLocation(playableItem);
        updateTrackOptions();
        if (isCastActive()) {
            setPlayerMode(ContentType2.VOD);
            vodPlayerView.setChromeCastView(playableItem, landscapeUri);
            vodPlayerView.setPlaybackLocation(ContentSource.REMOTE);
            showControls();
            wantsPlayback = isPlaybackRunning();
        } else {
            setPlayerMode(isPlayingLocalDownload() ? ContentType2.VOD_DTP : ContentType2.VOD);
            vodPlayerView.setPlaybackLocation(ContentSource.LOCAL);
            updateVideoList();
            showControlsTemporarily(false);
            scheduleProgressUpdate();
        }
        setPlaybackActive(isContentLoaded());
        updateControlsVisibility();
    }

    public final void initPlayableItem(VodPlayableItem playableItem) {
        // getArguments() must be non-null here, which newInstance ensures.
        String trackId = getArguments().getString("trackID");
        String uxReference = getArguments().getString("uxReference");
        MediaType mediaType = MediaType.fromInt(getArguments().getInt("mediaType", MediaType.MOVIE.value()));

        Uri coverUri = null;

        if (playableItem != null) {
            String coverUrl = playableItem.getCoverImageUrl();
            String landscapeUrl = playableItem.getLandscapeCoverImageUrl();
            // An empty or missing cover falls back to the landscape image, and the same URI is
            // then used for both images.
            if (coverUrl == null || coverUrl.isEmpty()) {
                coverUrl = landscapeUrl;
            }

            if (coverUrl != null && !coverUrl.isEmpty()) {
                coverUri = Uri.parse(coverUrl);
            }
        }

        setPlayableItem(playableItem, mediaType, coverUri, coverUri, trackId, uxReference);
    }

    public final void loadPlayableItemFromArguments() {
        if (getArguments() == null) {
            return;
        }
        VodPlayableItem playableItem = (VodPlayableItem) getArguments().getSerializable("playableItem");

        sendSend2TVEvent(TrackingEvent.BROWSE_SEND2TV_PLAY, playableItem);
        initPlayableItem(playableItem);

        // Episode data is loaded only for local episodic playback, so next-episode support needs
        // it. this.playableItem must be non-null here.
        if (this.playableItem.isEpisodic() && !isCastActive()) {
            loadEpisodeInfo(this.playableItem.getId());
        }
    }

    public final void loadEpisodeInfo(long id) {
        // Only showEpisodes stores anything. The other views are not needed by the player.
        ContentView view = new ContentView() {
            @Override
            public void showSeasons(ArrayList<QuadezoSeason> seasons, QuadezoSeason season) {
            }

            @Override
            public void refresh() {
            }

            @Override
            public void showItem(QuadezoVodCatalogItem item) {
            }

            @Override
            public void showError() {
            }

            @Override
            public void showEpisodes(List<EpisodeItem> episodeList, CurrentEpisode currentEpisode, QuadezoSeason season) {
                episodes = episodeList;
                VodPlayerFragment.this.season = season;
            }
        };
        KoinJavaComponent.get(ContentListenerRegistry.class).registerListener(view, id, false);
    }

    public final void sendSend2TVEvent(TrackingEvent event, VodPlayableItem player) {
        Send2TVDevice device = lazyPairing.getValue().getCurrentPairedDevice().orNull();

        String pid = ListStringUtils.toProductKey(player.getId(), player.movieType);

        // Reports only when a device is paired, a product key exists and the fragment has a
        // context.
        if (device != null && pid != null && getContext() != null) {
            AnalyticsTracker.trackSend2TvDevicePid(event, getContext(), AnalyticsModelsKt.toAnaliticsSend2TVDevice(device), pid);
        }
    }

    /**
     * Takes over the carried PIN, check state, position and tracks only when the carried id
     * matches and the remote device shows this item. Otherwise it applies fresh preferences and
     * the item's default language orders, and clears the carried extras. In both cases the remote
     * device's current audio and subtitle are applied last.
     */
    public final void setPlayableItem(VodPlayableItem vod, MediaType mtype, Uri cover, Uri landscape, String trackId, String uxReference) {
        ContentTrackUtils.normalizeMediaUrls(vod);
        playableItem = vod;
        isDownloaded = vod.isDownloaded();
        // Downloaded items hide the send-to-TV button.
        if (isDownloaded || playableItem.isDownloaded()) {
            send2TvButton.hideButton();
        }
        mediaType = mtype;
        PlayerContinuationExtras carry = PlayerContinuationHolder.getPlayerContinuationExtras();

        if (carry != null && carry.contentId == playableItem.getId() && isCurrentCastContent()) {
            pin = carry.pin;
            parentalPinChecked = carry.pinChecked;
            position = carry.position;
            trackSelector = new TrackSelector();
            trackSelector.changeSubtitleTrack(carry.subtitle);
            trackSelector.changeAudioTrack(carry.audio, false);
            isContinuation = true;
        } else {
            if (trackSelector == null) {
                trackSelector = new TrackSelector();
            }
            if (getActivity() != null) {
                trackSelector.setUserPreferences(AppPreferences.getLanguageOrder(getActivity().getApplicationContext()));
            }
            trackSelector.setLanguageOrders(playableItem.defaultLanguageOrders);
            trackSelector.setRemote(isCastActive());
            isContinuation = false;

            PlayerContinuationHolder.resetPlayerContinuationExtras();
        }

        trackSelector.changeAudioTrack(lazyPlay.getValue().getAudioSelected(), false);

        trackSelector.changeSubtitleTrack(lazyPlay.getValue().getSubtitleSelected());

        coverUri = cover;
        landscapeUri = landscape;
        this.trackId = trackId;
        this.uxReference = uxReference;
    }

    /**
     * Returns null without an item or movie type, and callers treat that as nothing to cast. The
     * content id is the item id as a string, and images are added cover first, then landscape.
     */
    public final MediaInfo buildCastMediaInfo() {
        if (playableItem == null || playableItem.movieType == null) {
            return null;
        }

        MediaMetadata metaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metaData.putInt("movieType", playableItem.movieType.value());

        if (playableItem.isEpisodic()) {
            metaData.putString(MediaMetadata.KEY_TITLE, playableItem.title);
            metaData.putString(MediaMetadata.KEY_SUBTITLE, playableItem.seriesTitle);
        } else {
            metaData.putString(MediaMetadata.KEY_TITLE, playableItem.title);
        }

        if (coverUri != null) {
            metaData.addImage(new WebImage(coverUri));
        }

        if (landscapeUri != null) {
            metaData.addImage(new WebImage(landscapeUri));
        }

        JSONObject customData = CastConfigKt.buildVodConfig(trackSelector.getEffectiveAudioCode(), trackSelector.getCurrentSubtitleId(), mediaType == MediaType.TRAILER);

        //build media info
        MediaInfo.Builder builder = new MediaInfo.Builder(String.valueOf(playableItem.getId()));
        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("videos/mp4")
                .setMetadata(metaData)
                .setCustomData(customData);
        return builder.build();
    }

    public void trackEvent(EventType eventType) {
        trackEvent(eventType, "", null);
    }

    /**
     * Only local events are recorded, and only when a player and an item exist and isEventAllowed
     * passes. Remote actions therefore leave lastEvent unchanged. The media id comes from the
     * current quality index, or is 0 when the index is negative.
     */
    public void trackEvent(EventType eventType, String bitrate, String extra) {
        if (!isCastActive() && getActivity() != null && videoPlayer != null && playableItem != null && isEventAllowed(eventType)) {
            int currentIndex = videoPlayer.getCurrentQualityIndex();
            long mediaId = currentIndex >= 0 ? playableItem.getMediasForType(mediaType).get(currentIndex).getId() : 0L;
            long postion = position;

            if (eventType.equals(defaultEvent)) {
                AnalyticsTracker.trackVodPlayableEvent(getActivity(), playableItem, TrackingEvent.BROWSE_RETRY_VOD_PLAY);
            } else {
                AnalyticsTracker.trackPlayVodEvent(getActivity(), bitrate, playableItem, mediaId, postion, trackId, uxReference, eventType, extra, !isPlayingLocalDownload());
            }

            if (eventType instanceof TrackingEvent) {
                lastEvent = (TrackingEvent) eventType;
            }
        }
    }

    /**
     * Does nothing without an item.
     */
    public final void trackScreen(ScreenName screenName, String screenSubname, String errorCode) {
        if (playableItem != null) {
            ScreenEventListener playbackApi = DependencyProvider.getPlaybackApi();
            TrackingEventBuilder builder = new TrackingEventBuilder();
            builder.setScreen(screenName);
            builder.setContent(playableItem, screenSubname, errorCode);
            playbackApi.onScreenEvent(builder.build());
        }
    }

    /**
     * Reports the selected audio with the current media id. It needs an attached activity when a
     * player exists.
     */
    public final void trackContentPlay() {
        long id = playableItem.getId();
        if (videoPlayer != null) {
            int index = videoPlayer.getCurrentQualityIndex();
            long mediaId = index >= 0 ? playableItem.getMediasForType(mediaType).get(index).getId() : 0L;
            String audio = trackSelector.getSelectedAudioCode();
            Context applicationContext = getActivity().getApplicationContext();
            AnalyticsTracker.trackAudioEvent(applicationContext, audio, id, mediaId, trackId, uxReference, position,
                    !isPlayingLocalDownload(), playableItem.itemType, playableItem.transparentProviderType);
        }
    }

    public final void trackAudioSubtitleChange() {
        long id = playableItem.getId();
        if (videoPlayer != null) {
            int index = videoPlayer.getCurrentQualityIndex();
            long mediaId = index >= 0 ? playableItem.getMediasForType(mediaType).get(index).getId() : 0L;
            int subtitleIndex = trackSelector.getCurrentSubtitleId();
            String subtitle = trackSelector.getSelectedSubtitleCode();
            Context applicationContext = getActivity().getApplicationContext();
            AnalyticsTracker.trackSubtitleEvent(applicationContext, subtitleIndex, subtitle, id, mediaId, trackId, uxReference, position,
                    !isPlayingLocalDownload(), playableItem.itemType, playableItem.transparentProviderType);
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onSeekDone() {
    }

    @Override
    public void onCompletion() {
    }

    public void onTracksChanged() {
    }

    /**
     * Reports the event with a hex code, tracks the error screen with the reason, then stops with
     * the generic playback error.
     */
    public final void trackErrorAndStop(TrackingEvent errorEvent, int errorCode, String reason) {
        trackEvent((EventType) errorEvent, errorCode, reason);
        trackScreen(ScreenName.PLAYER_ERROR, reason, String.valueOf(errorCode));
        stopWithPlayerError();
    }

    /**
     * Codes are sent in hex. For example, 4096 becomes "1000".
     */
    public void trackEvent(EventType eventType, int what) {
        trackEvent(eventType, String.valueOf(Integer.toHexString(what)), null);
    }

    public void trackEvent(EventType eventType, int what, String extra) {
        trackEvent(eventType, String.valueOf(Integer.toHexString(what)), extra);
    }

    public void onPlayerError(PlayerErrorCode errorCode) {
        onSystemError(errorCode.value());
    }

    // **************************
    // PARENTAL CONTROL
    // **************************

    @Override
    public void onPositionChanged(int attempts, PinError error) {
        if (error instanceof PinError.CheckPinError) {
            PinError.CheckPinError failed = (PinError.CheckPinError) error;
            int code = failed.getException().getCode();
            trackEvent(TrackingEvent.PLAYER_ERROR_GVP, code, failed.getRequestName() + ": " + failed.getException().getMessage());
            trackEvent(PlaybackEvent.DIALOG_PIN_END);
            startPlayerSession();
        }
        if (!isContinuation && !parentalPinChecked) {
            Send2TVPlayerContent content = lazyPlay.getValue().getSend2TVContent().orNull();
            if (content != null && content.getContent().orNull() != null) {
                long contentId = ListStringUtils.parseId(content.getContent().orNull());
                if (playableItem.getId() != contentId) {
                    showPinDialog(attempts);
                }
            } else {
                showPinDialog(attempts);
            }
        } else {
            play();
        }
    }

    /**
     * A correct PIN updates the user, marks the check as passed and continues playback.
     */
    @Override
    public void onUserChanged(User user) {
        this.user = user;
        parentalPinChecked = true;
        trackEvent(PlaybackEvent.DIALOG_PIN_END);
        startPlayerSession();
        play();
    }

    @Override
    public void onError(String pin) {
        this.pin = pin;
        // Runs the check again with the typed PIN. The result arrives at onUserChanged
        // or onPositionChanged.
        checkParentalControl();
    }

    // **************************
    // SYSTEM
    // **************************

    public final void createVideoPlayer() {
        // The player is built from PlaybackConfig values, then the app language order and extra
        // subtitle config are applied.
        videoPlayer = new VideoPlayer2(getActivity(), this, PlaybackConfig.getStreamIndex(), PlaybackConfig.getCurrentQuality(),
                PlaybackConfig.getElapsedTime(), PlaybackConfig.getSelectedTrackInfo(), AppConstants.BRAND);
        applyLanguageOrder(AppSettings.instance.getLanguageOrder());
        applyPlayerConfig();
    }

    public void applyPlayerConfig() {
        String audioLanguages = PlaybackConfig.getDrmSessionToken();
        int subtitlesLanguages = PlaybackConfig.getCachedIndex();

        // Check for null objects
        if (videoPlayer != null && audioLanguages != null && !audioLanguages.isEmpty() && subtitlesLanguages > -1) {
            videoPlayer.addSubtitlesTrackFromNetwork(audioLanguages, subtitlesLanguages);
        }
    }

    /**
     * Ticks once per second and shows whole seconds, so 9500 ms shows 9. At the end,
     * bingeTriggered is cleared and the next episode starts.
     */
    public final void startCountDownTimer(int segundos) {
        cancelCountDownTimer();

        countDownTimer = new CountDownTimer(segundos * 1000L, 1000L) {

            @Override
            public void onFinish() {
                bingeTriggered = false;
                goToNextEpisode();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long countDown = millisUntilFinished / 1000L;
                vodPlayerView.showBingeWatchingText(StringFormatter.format(getContext().getString(R.string.player_bingewatching_message_countdown), Long.valueOf(countDown)));
            }
        }.start();
    }

    public final void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void postBingeRunnable() {
        // Local downloads never post the runnable, so no heartbeat checks run for them.
        if (isPlayingLocalDownload()) {
            return;
        }

        getUiHandler().post(bingeRunnable);
    }

    public Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        return uiHandler;
    }

    // BingeWatching
    public void cancelBingeRunnable() {
        if (uiHandler != null)
            uiHandler.removeCallbacks(bingeRunnable);
    }

    public final Runnable updateProgressRunnable = this::updateProgressTick;

    /**
     * Removes pending copies first so only one is scheduled, then schedules the next run and
     * checks the heartbeat.
     */
    public final Runnable bingeRunnable = () -> {
        cancelBingeRunnable();
        scheduleBingeWatching();
        startHeartbeatChecks();
    };

    /**
     * Local only. Position and duration are read only while the controls are hidden, and the tick
     * reschedules itself every second until removed. An eligible, playing episode is then checked
     * for the prompt time.
     */
    public final void updateProgressTick() {
        if (isCastActive()) {
            return;
        }

        if (!vodPlayerView.isControlsShown() && videoPlayer != null && videoPlayer.isPlaying()) {
            // Milliseconds are divided down to whole seconds, so 125400 becomes 125.
            position = (int) Math.floor(videoPlayer.getCurrentPosition() / 1000L);
            duration = (int) Math.floor(videoPlayer.getDuration() / 1000L);
            onProgressUpdate(position);
        }

        scheduleProgressUpdate();

        if (isBingeWatchingEligible()) {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                checkBingeWatchingTime();
            }
        }
    }

    /**
     * Removing before posting keeps exactly one tick pending, however often this is called.
     */
    public final void scheduleProgressUpdate() {
        if (progressHandler == null) {
            return;
        }

        progressHandler.removeCallbacks(updateProgressRunnable);
        progressHandler.postDelayed(updateProgressRunnable, 1000L);
    }

    public final void checkBingeWatchingTime() {
        int startTime = getBingeWatchingTime();
        // For example, with a start time of 2430, position 2431 shows the prompt.
        if (position > startTime) {
            showBingeWatchingButton();
        }
    }

    /**
     * Checked only for local streaming with an attached activity. The listed error codes stop the
     * repeating runnable, and a false flag ends playback with the kickout message.
     */
    public final void startHeartbeatChecks() {
        if (getActivity() == null || videoPlayer == null || isCastActive()) {
            return;
        }

        int currentIndex = videoPlayer.getCurrentQualityIndex();

        HeartbeatManager.checkPlaybackHeartbeat(getActivity(),
                playableItem, currentIndex, mediaType, getResumeTime(),
                new PlaybackStateListener() {
                    @Override
                    public void onErrorReceived(GvpError error) {
                        boolean kickOut = error.getCode() == -100001;
                        boolean concurrentError = error.getCode() == -100002 ||
                                error.getCode() == -100003;
                        if (kickOut || concurrentError) {
                            cancelBingeRunnable();
                        }
                    }

                    @Override
                    public void onFlagChanged(Boolean response) {
                        if (!response) {
                            VodPlayerFragment.this.onHeartbeatKickout();
                        }
                    }
                });
    }

    /**
     * While more than 2 s remain, the seek bar moves. With 2 s or less left, a stop is reported
     * and finishPlay runs. For example, duration 3600 and 3598 s leave 2, which finishes. Past the
     * configured threshold, a movie is tagged as watched once, and its series is tagged as
     * followed.
     */
    public final void onProgressUpdate(int currentSeconds) {
        if (duration > 0 && currentSeconds >= 0) {
            if (duration - currentSeconds > 2L) {
                vodPlayerView.setTimeRange(duration, currentSeconds);

                if (currentSeconds > PlaybackConfig.getVideoIndex() && !watchedTagSent && mediaType == MediaType.MOVIE) {
                    tagMovie(TagType.WATCHED, Boolean.valueOf(true));
                    watchedTagSent = true;

                    if (playableItem.isEpisodic()) {
                        tagSeries(TagType.FOLLOW, Boolean.valueOf(true));
                    }
                }
            } else {
                EventType eventType = TrackingEvent.PLAYER_STOP;
                if (isCastActive()) {
                    eventType = TrackingEvent.BROWSE_CHROMECAST_PLAYER_STOP;
                }
                trackEvent(eventType);
                finishPlay();
            }
        }
    }

    // **************************
    // ANALYTICS
    // **************************

    public final void tagMovie(TagType tagType, Object value) {
        tagProduct(playableItem.getId(), ProductType.MOVIE, tagType, value);
    }

    public final void tagSeries(TagType tagType, Object value) {
        // Tags the series through seriesId rather than the episode's id.
        tagProduct(playableItem.seriesId, ProductType.SERIE, tagType, value);
    }

    /**
     * Signs in first. Session errors are ignored, so tagging never blocks playback.
     */
    public final void tagProduct(final long id, final ProductType productType, final TagType tagType, final Object value) {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(GvpSession gvpSession) {
                tagProductRequest(gvpSession, id, productType, tagType, value);
            }

            @Override
            public void onSessionError(GvpError error) {
            }
        });
    }

    /**
     * Failures are only reported. A success resets the user content timestamps.
     */
    public final void tagProductRequest(GvpSession gvpSession, long id, ProductType productType, TagType tagType, Object value) {
        final GVPRequest request = new TagProductRequest(gvpSession, productType, id, tagType, value);
        final String method = request.getMethod();

        GvpSessionManager.executeRequest(request, new GVPRequestListener<SimpleItem>() {
            @Override
            public void onGvpRequestFailure(GvpError error) {
                int code = error.getCode();
                trackEvent(TrackingEvent.PLAYER_ERROR_GVP, code, method + ": " + error.getMessage());
            }

            @Override
            public void onGvpRequestSuccess(SimpleItem simpleItem) {
                UserContentManager.resetTimestamps();
            }
        });
    }

    // *************************
    // UTILS
    // *************************

    public static String getLogTag() {
        return TAG;
    }

    /**
     * The bundle keys must match those read in onCreate, initPlayableItem and
     * loadPlayableItemFromArguments. The instance is retained across configuration changes.
     */
    public static VodPlayerFragment newInstance(VodPlayableItem playableItem, MediaType mediaType, String trackId, String uxReference, boolean fromMiniplayer) {
        VodPlayerFragment fragment = new VodPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("playableItem", playableItem);
        bundle.putInt("mediaType", mediaType.value());
        bundle.putString("trackID", trackId);
        bundle.putString("uxReference", uxReference);
        bundle.putBoolean("fromMiniplayer", fromMiniplayer);
        fragment.setArguments(bundle);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * PLAYER_PLAY is dropped after any non-error event other than PLAYER_NEXT_EPISODE.
     * PLAYER_RESUME passes only first, or after a stop, pause or error. PLAYER_STOP is dropped
     * before any event and when repeated. Other events always pass.
     */
    public boolean isEventAllowed(EventType eventType) {
        boolean isAllowed = true;
        if (eventType instanceof TrackingEvent) {
            switch (((TrackingEvent) eventType)) {
                case PLAYER_PLAY:
                    if (lastEvent != null && !lastEvent.isError() && lastEvent != TrackingEvent.PLAYER_NEXT_EPISODE) {
                        isAllowed = false;
                    }
                    break;
                case PLAYER_RESUME:
                    // Resume is only tracked after a stop, a pause or an error.
                    if (lastEvent != null && lastEvent != TrackingEvent.PLAYER_STOP && lastEvent != TrackingEvent.PLAYER_PAUSE && !lastEvent.isError()) {
                        isAllowed = false;
                    }
                    break;
                case PLAYER_STOP:
                    if (lastEvent == null || lastEvent == TrackingEvent.PLAYER_STOP) {
                        isAllowed = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return isAllowed;
    }

    /**
     * The target is clamped to 2 s before the end. For example, 3600000 ms gives a limit of 3598.
     * position is updated only when the duration is known. Any exception is reported as
     * SEEKBAR_ERROR.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeekBarNewPosition(OnSeekBarNewPositionEvent event) {
        if (event == null) {
            return;
        }
        try {
            hideControlsNow();
            scheduleProgressUpdate();

            int progress = event.getProgress();
            long max = isCastActive() ? lazyPlay.getValue().getMediaDuration() : videoPlayer.getDuration();

            if (max >= 0L) {
                int limit = (int) (Math.round(max / 1000L) - 2L);
                if (progress >= limit) {
                    progress = limit;
                }
                if (!isCastActive()) {
                    videoPlayer.seekTo(progress * 1000L);
                } else {
                    lazyPlay.getValue().seek(scopeLazy.getValue(), (int) (progress * 1000L));
                }
                position = progress;
            }
        } catch (Exception e) {
            onPlayerError(PlayerErrorCode.SEEKBAR_ERROR);
        }
    }

    /**
     * After content is sent to the remote device, the UI switches to remote mode and play()
     * continues in cast mode.
     */
    @Override
    public void onSend2TVSendContentToRemote() {
        hideOverlay();
        refreshPlayerUi();
        play();
    }

    /**
     * Only VOD content with an id is taken over. The full item is loaded by id and movie type, and
     * a failed load falls back to an item built from the remote content.
     */
    @Override
    public void onSend2TVUpdatePlayerWithRemoteContent() {
        final Send2TVPlayerContent content = lazyPlay.getValue().getSend2TVContent().orNull();
        if (content != null) {
            String contentId = content.getContent().orNull();
            Send2TVPlayerContent.ContentMode mode = content.getContentMode().orNull();
            if (mode != null && Send2TVPlayerContentKt.isVod(mode) && contentId != null) {
                long pid = ListStringUtils.parseId(contentId);
                DependencyProvider.getContentByIdUseCase().setMovieType(content.getMovieType()).setContentId(pid).invoke(new GetContentByIDUseCaseListener() {
                    @Override
                    public void onResultError() {
                        setPlayableItemFromRemote(Send2TVExtensionsKt.getSimpleVoDPlayerItem(content), content);
                    }

                    @Override
                    public void onResultSuccess(VodPlayableItem vod) {
                        setPlayableItemFromRemote(vod, content);
                    }
                });
            }
        }
    }

    /**
     * Locally, or for non-CC remotes, the volume is set to its current value with FLAG_SHOW_UI, so
     * only the volume UI appears. For CC, an ADJUST_SAME adjustment shows it, with
     * Integer.MIN_VALUE being AudioManager.USE_DEFAULT_STREAM_TYPE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickVolumeButtonEvent(SeekEndEvent event) {
        AudioManager audioManager = KoinJavaComponent.get(AudioManager.class);

        RemoteType type = lazyPlay.getValue().getRemoteType().orNull();
        if (!isCastActive() || type == null || !Send2TVDeviceKt.isCC(type)) {
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME, Integer.MIN_VALUE, AudioManager.FLAG_SHOW_UI);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastBuffering(CastLoadingEvent event) {
        resetPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCCNewContent(NewContentEvent event) {
        Send2TVPlayerContent content = lazyPlay.getValue().getSend2TVContent().orNull();
        if (content != null) {
            playRemoteContent(content);
        }
    }

    /**
     * Unlike onSend2TVUpdatePlayerWithRemoteContent, any mode is accepted and no movie type is set
     * on the lookup. Missing id or mode does nothing.
     */
    public final void playRemoteContent(final Send2TVPlayerContent content) {
        Send2TVPlayerContent.ContentMode mode = content.getContentMode().orNull();
        String contentId = content.getContent().orNull();

        if (contentId == null || mode == null) {
            return;
        }

        final long pid = ListStringUtils.parseId(contentId);
        GetContentByIDUseCase useCase = KoinJavaComponent.get(GetContentByIDUseCase.class);
        useCase.setContentId(pid).invoke(new GetContentByIDUseCaseListener() {
            @Override
            public void onResultError() {
                VodPlayableItem playableItem = Send2TVExtensionsKt.getSimpleVoDPlayerItem(content);
                setPlayableItemFromRemote(playableItem, content);
            }

            @Override
            public void onResultSuccess(VodPlayableItem vod) {
                setPlayableItemFromRemote(vod, content);
            }
        });
    }

    /**
     * Remote content has no analytics ids, so both are set to NULL_STRING.
     */
    public final void setPlayableItemFromRemote(VodPlayableItem playableItem, Send2TVPlayerContent content) {
        MediaType mediaType = content.getMediaType();
        Uri coverUri = content.getSmallImage().orNull();
        Uri largeUri = content.getLargeImage().orNull();

        setPlayableItem(playableItem, mediaType, coverUri, largeUri, AnalyticsTracker.NULL_STRING, AnalyticsTracker.NULL_STRING);
        refreshPlayerUi();
        hideOverlay();
    }

    /**
     * The tapped quality is matched by media id. The same index is selected again if the player is
     * not playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickQualityActionItemEvent(QualityActionEvent event) {
        if (videoPlayer != null && event != null) {
            setQualityLabel(event.getTitle());
            List<Media> medias = getMediaList();
            int id = event.getQualityId();
            for (int i = 0; i < medias.size(); i++) {
                if (medias.get(i).getId() == id) {
                    if (currentQualityIndex != i || !videoPlayer.isPlaying()) {
                        resetPlayer();
                        selectVideoUrl(i);
                    }
                }
            }
        }
    }

    /**
     * Codes are compared ignoring case, so choosing the current track records nothing. Track
     * selection and options are refreshed in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickAudioSubtitlesActionItemEvent(AudioSubtitlesActionEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getType()) {
            case TYPE_SUBTITLE:
                if (!event.getValue().equalsIgnoreCase(trackSelector.getSelectedSubtitleCode())) {
                    trackSelector.changeSubtitleTrack(event.getValue());
                    trackAudioSubtitleChange();
                }
                break;
            case TYPE_AUDIO:
                if (!event.getValue().equalsIgnoreCase(trackSelector.getSelectedAudioCode())) {
                    trackSelector.changeAudioTrack(event.getValue(), true);
                    trackContentPlay();
                }
                break;
            default:
                break;
        }

        updateTrackSelection();
        updateTrackOptions();
    }

    /**
     * A ready remote forces a launch of VOD media even when opened from the miniplayer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastReadyEvent(CastSeekStartEvent event) {
        if (event == null) {
            return;
        }
        if (buildCastMediaInfo() != null && MediaInfoUtilsKt.isVod(buildCastMediaInfo())) {
            startCastPlayback(true);
            sendSend2TVEvent(TrackingEvent.BROWSE_SEND2TV_PLAY, playableItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastVolumeChangedEvent(CastVolumeChangedEvent event) {
        if (event == null) {
            return;
        }

        setPlaybackActive(event.isMuted());
    }

    /**
     * Remote progress goes through the same onProgressUpdate as local ticks, so it can also finish
     * playback near the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastProgressEvent(CastProgressEvent event) {
        if (event == null) {
            return;
        }

        long progressMs = event.getProgressMs();
        long durationMs = event.getDurationMs();

        position = (int) (progressMs / 1000L);
        duration = (int) (durationMs / 1000L);

        onProgressUpdate(position);

        if (isPlaybackRunning()) {
            refreshPlayerUi();
            hideOverlay();
        }
    }

    /**
     * Any state refreshes the UI. State 4 also resets the player view, and state 2 hides the
     * overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastStateChangeEvent(CastStateChangedEvent event) {
        int newState = event.getNewState();
        if (newState == 4) {
            resetPlayer();
        } else if (newState == 2) {
            hideOverlay();
        }

        refreshPlayerUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPlaying(CastPlayingEvent event) {
        if (event == null) {
            return;
        }
        startCastObserving();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPaused(CastPausedEvent event) {
        hideOverlay();
        wantsPlayback = false;
        updateControlsVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastIdleEvent(CastIdleEvent event) {
        if (event == null) {
            return;
        }

        // Only a cancelled remote session closes the player, as its close tap does.
        if (event.getIdleReason() == MediaStatus.IDLE_REASON_CANCELED) {
            CastEventBusPoster.postCastSessionStart();
        }
    }

    /**
     * After the error message, local playback continues. isContinuation keeps the position and
     * skips the dialogs, and resumeChecked skips fetching resume data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastDisconnect(CastDisconnectEvent event) {
        FragmentActivity activity = getActivity();
        if (!NetworkUtils.isInternetConnected(activity)) {
            DialogHelper.showConnectionError(activity);
        } else if (event != null && event.getErrorCode() != 0) {
            DialogHelper.showDetailErrorRes(activity, R.string.ccl_failed_no_connection_short);
        }
        refreshPlayerUi();

        isContinuation = true;
        resumeChecked = true;
        play();
    }

    /**
     * Both remote track events resync the selector and rebuild the options.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastSubtitlesReceived(CastMuteEvent event) {
        if (event == null) {
            return;
        }

        refreshCastSubtitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastAudiosReceived(CastRefreshEvent event) {
        if (event == null) {
            return;
        }

        refreshCastTracks();
    }

    /**
     * Stops the remote session, leaves the player and reports both the stop screen and the remote
     * stop event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickStopButtonEvent(SeekStartEvent event) {
        lazyPlay.getValue().stop(scopeLazy.getValue());
        stopNavigation();
        sendStopEvent();
        Activity activity = getActivity();
        if (activity != null) {
            AnalyticsTracker.trackEventTypeOnly(activity.getApplicationContext(), TrackingEvent.BROWSE_CHROMECAST_PLAYER_STOP);
        }
    }

    /**
     * closeRequested makes the following onPause skip pausing the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCloseButtonEvent(CastPauseEvent event) {
        closeRequested = true;
        if (!isCastActive()) {
            sendStopEvent();
        }
        stopNavigation();
    }

    /**
     * A running player is paused and a stopped one resumed. resumeRequested records the resume, so
     * play() restarts a finished local player. The matching pause or resume event goes to remote
     * or local analytics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickPlayButtonEvent(CastResumeEvent event) {
        if (!isCastActive()) {
            hideControlsNow();
        }
        boolean resume = this.resumeRequested = !isPlaybackRunning();
        togglePlayback(isPlaybackRunning());

        if (!resume) {
            if (isCastActive()) {
                AnalyticsTracker.trackEventTypeOnly(getActivity().getApplicationContext(), TrackingEvent.BROWSE_CHROMECAST_PLAYER_PAUSE);
            } else {
                trackEvent(TrackingEvent.PLAYER_PAUSE);
            }
        } else {
            if (isCastActive()) {
                AnalyticsTracker.trackEventTypeOnly(getActivity().getApplicationContext(), TrackingEvent.BROWSE_CHROMECAST_PLAYER_RESUME);
            } else {
                trackEvent(TrackingEvent.PLAYER_RESUME);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickPlayer(CastReconnectEvent event) {
        if (event == null) {
            return;
        }
        handlePlayerClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemUiVisibilityChangeEvent(CastIdleEventInfo event) {
        if (event != null) {
            event.getIdleReason();
            throw null;
        }
    }
}
