/*
 * Drives live playback on a remote Send2TV device and keeps the local player screen in step with
 * it. play() checks that the channel can be cast, then requests a PIN, skips a resume onto the
 * same channel, or picks among launching, seeking, start over and live-now commands.
 * launchRemoteMedia2 builds Cast MediaInfo for a fresh launch and, once launched, registers this
 * presenter as Send2TV player listener. EventBus handlers run on the main thread and update
 * overlays, controls, tracks, the current program and the parental-PIN flag from cast events. The
 * lazily injected Send2TV services and the playbackStarted and resumingFirst flags are shared by
 * all these paths.
 */
package app.live.player.control;

import android.media.AudioManager;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.melvero.mca.go.send2tv.api.discover.RemoteType;
import com.melvero.mca.go.send2tv.api.discover.Send2TVDeviceKt;
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent;
import com.melvero.mca.go.send2tv.listeners.launch.Send2TVLaunch;
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContentKt;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContentObserver;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerListener;
import com.melvero.mca.go.send2tv.player.Send2TVPlayerManager;
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteListener;
import com.melvero.mca.go.send2tv.view.MapperKt;
import com.melvero.mca.go.send2tv.view.error.CanNotPlayLiveEndTimeBeforeNow;
import com.melvero.mca.go.send2tv.view.error.ErrorState;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.tid.enjoy.R;

import app.analytics.model.ScreenName;
import app.analytics.model2.TrackingEvent;
import app.cast.CastConfigKt;
import app.di.provider.DependencyProvider;
import app.d2p.events.BaseNavigator;
import app.cast.events.dispatch.CastEventBusPoster;
import app.gvp.util.ServiceLocator;
import app.cast.events.dispatch.CastEventPublisher;
import player.seekbar.events.AudioSubtitlesActionEvent;
import app.cast.events.model.basic.CastActionCommand;
import app.cast.events.model.basic.CastConnectedEvent;
import app.cast.events.model.basic.CastEndedEvent;
import app.cast.events.model.basic.CastErrorEvent;
import app.cast.events.model.basic.CastLoadingEvent;
import app.cast.events.model.basic.CastMuteEvent;
import app.cast.events.model.basic.CastPausedEvent;
import app.cast.events.model.basic.CastPlayingEvent;
import app.cast.events.model.basic.CastRefreshEvent;
import app.cast.events.model.basic.CastStateChangedEvent;
import app.cast.events.model.basic.CastStreamProgressEvent;
import app.cast.events.model.basic.CastVolumeChangedEvent;
import app.cast.events.model.basic.NewContentEvent;
import app.player.live.LivePlayerFragment;
import app.player.tracking.PlaybackEventTracker;
import e.g.playback.session.LivePlayerSession;
import app.send2tv.tracks.TrackSelector;
import app.player.source2.ContentTrackUtils;
import app.player.source2.SeekBarUtils;
import app.common.DeviceUtils;
import app.ui.dialog.alert.DialogHelper;
import app.popup.track.Track;

import kotlinx.coroutines.CoroutineScope;

import app.gvp.util.ListStringUtils;

import app.model.type.TrackType;

import org.greenrobot.eventbus.Subscribe;
import org.koin.java.KoinJavaComponent;

import java.util.List;

import kotlin.Lazy;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Live player mode that renders playback on a remote Send2TV device
 * and follows the remote player through cast events.
 */
public class RemotePlayerPresenter extends LivePlayerModeBase implements Send2TVPlayerListener {

    /**
     * Set in play() once a launch or seek decision is made, and cleared when the cast state
     * becomes 2. While true, progress events use the remote-reported time and playChannelAt stops
     * re-seeking; while false, onScheduleChanged calls play() again.
     */
    public boolean playbackStarted;
    /**
     * Taken from the constructor and consulted by play(), which clears it on every path except the
     * PIN request path.
     */
    public boolean resumingFirst;
    /**
     * Null until initTrackSelection runs; play() recreates it on each launch. updateTrackMenu and
     * the audio/subtitle click handler read it directly, so it must exist before they run.
     */
    public TrackSelector trackSelection;
    /**
     * Koin's inject returns a Lazy, so each Send2TV service is resolved on the first getValue()
     * and reused after that.
     */
    public Lazy<Send2TVLaunch> remoteLauncher = KoinJavaComponent.inject(Send2TVLaunch.class);
    public Lazy<Send2TVPlay> playLazy = KoinJavaComponent.inject(Send2TVPlay.class);
    public Lazy<Send2TVPlayerContentObserver> observerLazy = KoinJavaComponent.inject(Send2TVPlayerContentObserver.class);
    public Lazy<Send2TVPlayerManager> managerLazy = KoinJavaComponent.inject(Send2TVPlayerManager.class);

    public RemotePlayerPresenter(CoroutineScope scope, LivePlayerFragment fragment, LivePlayerSession model, PlaybackEventTracker analytics, boolean startedAsFirst) {
        super(scope, fragment, model, analytics);
        this.resumingFirst = startedAsFirst;
        // The playing flag starts from the remote player's current playing state.
        setPlaying(isLive());
    }

    @Override
    public boolean isLive() {
        // Reports the Send2TV player's playing state, not whether the content is a live broadcast.
        return playLazy.getValue().isPlaying();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCastErrorEvent(CastErrorEvent event) {
        String message = "[OnCastErrorEvent]: " + event;
        // Every cast error is reported as a PLAYER_ERROR screen event, whatever the event holds.
        sendPlayerEvent(ScreenName.PLAYER_ERROR, null, null);
    }

    @Override
    public void onPlaybackStart() {
        // Pauses the remote, reports the pause, disables the controls and marks the parental PIN
        // as pending. onPlaybackStop resumes and re-enables the controls but leaves the PIN flag
        // as it is.
        playLazy.getValue().pause(getScope());
        reportEvent(TrackingEvent.BROWSE_CHROMECAST_PLAYER_PAUSE);

        setControlsState(false, true);
        setParentalPinPending(true);
    }

    @Override
    public void onPlaybackStop() {
        playLazy.getValue().play(getScope());
        reportEvent(TrackingEvent.BROWSE_CHROMECAST_PLAYER_RESUME);

        setControlsState(true, true);
    }

    /**
     * Parses the channel id of the content on the remote, or returns -1 when the remote has no
     * content.
     */
    public long getCurrentChannelId() {
        Send2TVPlayerContent content = playLazy.getValue().getSend2TVContent().orNull();
        if (content != null) {
            return ListStringUtils.parseId(content.getContent().orNull());
        }
        return -1;
    }

    /**
     * If the remote already shows this channel and is paused, ATV content resumes in place and
     * other content goes live at the current time through playLiveFromStart. If it is playing, it
     * seeks to the position only until playbackStarted is set. Any other channel, or no remote
     * content, launches new media.
     */
    public final void playChannelAt(LiveChannel channel, long position) {
        Send2TVPlayerContent content = playLazy.getValue().getSend2TVContent().orNull();
        if (content != null) {
            long currentChannelId = ListStringUtils.parseId(content.getContent().orNull());
            boolean isAtv = MapperKt.isAtv(content);
            if (currentChannelId == channel.getId()) {
                // Launcher is already playing media live for desired channel
                if (playLazy.getValue().isPaused()) {
                    if (isAtv){
                        playLazy.getValue().play(getScope());
                    } else {
                        playLiveFromStart();
                    }
                } else {
                    if (!playbackStarted) {
                        updatePlaybackPosition(position);
                    }
                }
                return;
            }
        }

        // We launch remote media
        launchRemoteMedia2(channel, position);
    }

    public final void initTrackSelection() {

        // Each call replaces the selector with a new one in remote mode, so earlier selections are
        // dropped.
        trackSelection = new TrackSelector();
        trackSelection.setRemote(true);
    }

    @Override
    public void adjustVolume() {
        AudioManager audio = KoinJavaComponent.get(AudioManager.class);
        RemoteType remoteType = playLazy.getValue().getRemoteType().orNull();
        // For Chromecast-type remotes, ADJUST_SAME with FLAG_SHOW_UI only shows the system volume
        // UI. Otherwise the music stream is set to its own current volume with FLAG_SHOW_UI, which
        // also just brings up the UI.
        if (remoteType != null && Send2TVDeviceKt.isCC(remoteType)) {
            audio.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI);
        } else {
            final int streamVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_SHOW_UI);
        }
    }

    public boolean isReadyToCast() {
        return playLazy.getValue().isReadyToCast();
    }

    // Returns false when the position is the program start and a start over was sent instead
    public final boolean isNotStartOver(long position) {
        // Example: schedule startTime 1000, position 1000 and channelId 7 send startOver for that
        // channel's lchid and return false. Position 1001, a channelId of 0 or a null lchid return
        // true, and the caller seeks instead.
        if (getChannelState().getSchedule() != null && position == getChannelState().getSchedule().startTime) {
            if (getChannelState().getSchedule() != null && getChannelState().getSchedule().channelId > 0) {
                String lchid = ListStringUtils.toLchId(getChannelState().getSchedule().channelId);
                if (lchid != null) {
                    String message = "[checkIsNotStartOver]: positionSeconds=" + position;
                    playLazy.getValue().startOver(getScope(), lchid);
                    return false;
                }
            }

        }
        return true;
    }

    public final void playLive(long liveContentStartTime) {
        // -1 means live from the current time
        long startTimeSeconds = (liveContentStartTime == -1) ? SeekBarUtils.getCurrentTime() : liveContentStartTime;
        // For -1 it stores the current time but passes null instead of a timestamp to launchLive.
        // Example: -1 at current time 5000 stores 5000 and sends null; 4000 stores and sends 4000.
        // Nothing is sent without a schedule or an lchid.
        String message = "[playLiveWithPosition] positionSeconds: " + startTimeSeconds;

        getChannelState().setPositionSeconds(startTimeSeconds);
        if (getChannelState().getSchedule() != null) {
            String lchid = ListStringUtils.toLchId(getChannelState().getSchedule().channelId);
            if (lchid != null) {
                playLazy.getValue().launchLive(getScope(), lchid, liveContentStartTime == -1 ? null : startTimeSeconds);
            }
        }
    }

    public void refreshTracks() {
        // Reloads the selector from the remote and then redraws the menu; refreshSelectedTracks
        // runs the same two steps.
        updateTrackSelection();
        updateTrackMenu();
    }

    @Override
    public void playLiveNow() {
        // Only shows the player overlay; no command goes to the remote.
        setPlayerOverlayVisible(true);
    }

    public void startRemoteObserving() {
        // The manager is told the remote content changed before the observer starts. The observer
        // is stopped only in onDestroy.
        managerLazy.getValue().onContentUpdatedInRemote();
        observerLazy.getValue().startObserving();
    }

    public void refreshSelectedTracks() {
        updateTrackSelection();
        updateTrackMenu();
    }

    @Override
    public void showMiniguide() {
        playLazy.getValue().sendShowMiniguide();
    }

    public final void requestPin() {
        // Only sets the PIN-requested flag on the play service.
        playLazy.getValue().setPinRequested();
    }

    @Override
    public void stopPlayback() {
        playLazy.getValue().stop(getScope());
        // The remote is stopped before the overlay is hidden.
        hideOverlay();
    }

    public final void updateTrackSelection() {
        // Creates the selector lazily if play() has not run yet.
        if (null == trackSelection) {
            initTrackSelection();
        }

        // After reloading, the remote's currently selected audio and subtitle are applied so the
        // local selector mirrors the remote.
        trackSelection.loadTracks();
        trackSelection.changeAudioTrack(playLazy.getValue().getAudioSelected(), false);
        trackSelection.changeSubtitleTrack(playLazy.getValue().getSubtitleSelected());
    }

    @Override
    public boolean isMuted() {
        return playLazy.getValue().isMuted();
    }

    @Override
    public void onPlayerStopped() {
        // Records PLAYER_STOP on the player store and the Chromecast stop report, then shows the
        // empty state.
        getPlayerStore().trackEvent(TrackingEvent.PLAYER_STOP);
        reportEvent(TrackingEvent.BROWSE_CHROMECAST_PLAYER_STOP);
        BaseNavigator.showEmptyState();
    }

    public final void updateTrackMenu() {
        // Skipped while there is no player view. Audio options come from the remote's audio list
        // and subtitle options from the selector, with the selector's current codes marked as
        // chosen.
        if (getPlayerView() != null) {
            List<Track> audioTracks = ContentTrackUtils.buildTrackList(playLazy.getValue().getAudios(), TrackType.AUDIO);
            List<Track> subtitleTracks = ContentTrackUtils.toSubtitleTrackList(trackSelection.getSubtitles2());
            getPlayerView().setTrackOptions(trackSelection.getSelectedAudioCode(), audioTracks, trackSelection.getSelectedSubtitleCode(), subtitleTracks);
        }
    }

    @Override
    public void onViewDetached() {
        stopPlayback2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCCNewContent(NewContentEvent event) {
        onChannelUpdated(event.getContentId());
        setCurrentProgram(event.getContentId(), true);
        hideOverlay();
        onContentReceived(getChannelState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCCPlayContent(CastActionCommand event) {
        onContentReceived(getChannelState());
        setCurrentProgram(getChannelState().getChannelId(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastAudiosReceived(CastRefreshEvent event) {
        String message = "[onCastAudiosReceived]: " + event;
        // Null events are ignored; any other refresh event reloads the tracks.
        if (event == null) {
            return;
        }
        refreshTracks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastBuffering(final CastConnectedEvent event) {
        // Runs on each CastConnectedEvent.
        showRetryDisabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPaused(final CastLoadingEvent event) {
        // Runs on each CastLoadingEvent and disables the controls.
        setControlsState(false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPinRequestExpired(CastPausedEvent event) {
        String message = "[onCastPinRequestExpired] " + event;
        // Runs on each CastPausedEvent: it closes any open dialog and shows the empty state.
        DialogHelper.dismissDialog();
        BaseNavigator.showEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPinRequested(CastPlayingEvent event) {
        String message = "[onCastPinRequested] " + event;
        // Runs on each CastPlayingEvent. It stores the schedule of the current channel at the
        // current time before refreshing the program, so the refresh uses that schedule.
        getChannelState().setSchedule(findSchedule(getChannelState().getChannelId(), SeekBarUtils.getCurrentTime()));
        setCurrentProgram(getChannelState().getChannelId(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPlaying(CastEndedEvent event) {
        // Runs on each CastEndedEvent: it hides the overlay, starts remote observing, then shows
        // the player overlay and enables the controls, in that order.
        hideOverlay();

        startRemoteObserving();

        setPlayerOverlayVisible(true);
        setControlsState(true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastStateChangeEvent(CastStateChangedEvent event) {
        String message = "[onCastStateChangeEvent]: " + event;
        int state = event.getNewState();
        // Only states 3 and 2 are handled; other values do nothing. Resetting playbackStarted
        // makes the next progress events use the stored position and lets onScheduleChanged call
        // play() again.
        if (state == 3) {
            showRetryDisabled();
        } else if (state == 2) {
            hideOverlay();
            playbackStarted = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastStreamProgressEvent(CastStreamProgressEvent event) {
        long latestPosition;
        // Example: with playbackStarted true and 125700 ms reported, the position is 125 seconds.
        // Before start, the stored channel-state position is used instead.
        if (playbackStarted) {
            latestPosition = (int) Math.floor(event.getCurrentTimeMs() / 1000);
        }  else {
            latestPosition = (int) getChannelState().getPositionSeconds();
        }

        SeekBarUtils.seekToPosition(latestPosition, getChannelState(), getPlayerView());

        // The gap from now is in milliseconds. Example: current time 10000 and position 9930 give
        // 70000, so the PIN is pending; position 9950 gives 50000, so it is not.
        long timeDiff = (SeekBarUtils.getCurrentTime() - latestPosition) * 1000;
        String message = "[onCastStreamProgressEvent]: " + timeDiff;

        setParentalPinPending(Math.abs(timeDiff) >= 60 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastSubtitlesReceived(CastMuteEvent event) {
        String message = "[onCastSubtitlesReceived]: " + event;
        if (event == null) {
            return;
        }
        refreshSelectedTracks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastVolumeChangedEvent(CastVolumeChangedEvent event) {
        // The controls are shown when the remote reports muted and hidden otherwise.
        setPlayerControlsVisible(event.isMuted());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickAudioSubtitlesActionItemEvent(AudioSubtitlesActionEvent event) {
        // Ignored until the remote is ready to cast.
        if (event == null || !isReadyToCast()) {
            return;
        }
        String newValue = event.getValue();
        String message = "[onClickAudioSubtitlesActionItemEvent] newValue:" + newValue;
        // A track change is only made and tracked when the new code differs case-insensitively
        // from the selected one. Other event types change nothing but still fall through.
        switch (event.getType()) {
            case TYPE_SUBTITLE:
                if (!newValue.equalsIgnoreCase(trackSelection.getSelectedSubtitleCode())) {
                    trackSelection.changeSubtitleTrack(newValue);
                    getPlayerStore().trackEventWithMessage(TrackingEvent.PLAYER_SUBTITLE, trackSelection.getSelectedSubtitleCode());
                }
                break;
            case TYPE_AUDIO:
                if (!newValue.equalsIgnoreCase(trackSelection.getSelectedAudioCode())) {
                    trackSelection.changeAudioTrack(newValue, true);
                    getPlayerStore().trackEventWithMessage(TrackingEvent.PLAYER_AUDIO, trackSelection.getSelectedAudioCode());
                }
                break;
        }
        // Tracks are applied and the menu redrawn on every accepted event, even when nothing
        // changed.
        trackSelection.applyTracksToPlayer();
        updateTrackMenu();
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener and also stops the observer, whereas onPause only unregisters.
        managerLazy.getValue().unregisterListener();
        observerLazy.getValue().stopObserving();
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onPause() {
        // The observer keeps running; the listener is registered again in onResumePlayback.
        managerLazy.getValue().unregisterListener();
    }

    @Override
    public void onSend2TVSendContentToRemote() {
        // The posted command comes back through the EventBus to onCCPlayContent on the main
        // thread.
        CastEventBusPoster.postCastAction(new CastActionCommand());
        hideOverlay();
    }

    @Override
    public void onSend2TVUpdatePlayerWithRemoteContent() {
        final Send2TVPlayerContent content = playLazy.getValue().getSend2TVContent().orNull();
        if (content != null) {
            final Send2TVPlayerContent.ContentMode contentMode = content.getContentMode().orNull();
            // Only live or ATV content is handled; anything else, or no content, does nothing.
            if (contentMode != null && (Send2TVPlayerContentKt.isLive(contentMode) || Send2TVPlayerContentKt.isAtv(contentMode))) {
                final int channelId = (int) ListStringUtils.parseId(content.getContent().orNull());
                final Long currentPosition = content.getCurrentPosition().orNull();
                final Send2TVContent.ContentMode newContentMode = Send2TVPlayerContentKt.toSend2TVContentMode(content).orNull();
                // The content mode defaults to LIVE when it cannot be mapped, and the position
                // defaults to 0 when unknown. On success the content goes to playNewContent, which
                // posts a NewContentEvent handled by onCCNewContent.
                DependencyProvider.getLiveContentUseCase().setContentType(newContentMode != null ? newContentMode : Send2TVContent.ContentMode.LIVE)
                                        .setChannelId(channelId)
                                        .setCurrentTimestampInMs(currentPosition != null ? currentPosition : 0)
                                        .invoke(new CanControlRemoteListener() {
                    @Override
                    public void success() {
                        applyRemoteContent(RemotePlayerPresenter.this, content);
                    }

                    @Override
                    public void error(ErrorState errorState) {
                        // Live content always shows the empty state and an error event. ATV
                        // content does the same except for CanNotPlayLiveEndTimeBeforeNow, which
                        // is ignored.
                        if (Send2TVPlayerContentKt.isLive(contentMode)) {
                            BaseNavigator.showEmptyState();
                            sendPlayerEvent(ScreenName.PLAYER_ERROR, null, null);
                        } else if (Send2TVPlayerContentKt.isAtv(contentMode)) {
                            if (!(errorState instanceof CanNotPlayLiveEndTimeBeforeNow)){
                                BaseNavigator.showEmptyState();
                                sendPlayerEvent(ScreenName.PLAYER_ERROR, null, null);
                            }
                        }
                    }
                });
            }
        }
    }

    public static void applyRemoteContent(RemotePlayerPresenter presenter, Send2TVPlayerContent content) {
        // Forwards to playNewContent; it lets the anonymous listener reach the presenter.
        presenter.playNewContent(content);
    }

    @Override
    public void play() {
        long channelId = getChannelState().getChannelId();
        String message = "[play]: Starting play in CC! " + channelId;
        LiveChannel channel = ServiceLocator.getAnalyticsService().selectLiveChannelById(channelId, false);
        RemoteType remoteType = playLazy.getValue().getRemoteType().orNull();
        // Plays only when a remote type is known and the channel is playable on the remote's
        // device type. Otherwise a warning is posted and an error event is sent.
        if (remoteType != null && channel != null && channel.isPlayback(playLazy.getValue().getDeviceType())) {
            showRetryDisabled();

            // Example: a stored position of 1200 with current time 1000 becomes 1000.
            long nowStartTime = SeekBarUtils.getCurrentTime();
            long liveContentStartTime = getChannelState().getPositionSeconds();

            // Never start later than the current time
            long startTime = Math.min(liveContentStartTime, nowStartTime);
            getChannelState().setPositionSeconds(startTime);

            String startMessage = "[play]: Starting play in CC! " + channel.getId() + " liveStartTime[" + DeviceUtils.formatDate(1000L * startTime) + "]";
            initTrackSelection();

            // The PIN path skips every launch, leaves resumingFirst and playbackStarted as they
            // are, and still reaches startPlayback.
            if (playLazy.getValue().isRequeringPin()) {
                requestPin();
            } else {
                // On the first resume, when the remote already shows this channel, only the
                // overlay is hidden and playbackStarted stays unchanged.
                if (resumingFirst && getCurrentChannelId() == channelId) {
                    hideOverlay();
                } else {
                    // Chromecast remotes get the clamped start time through playChannelAt. Other
                    // remotes use the unclamped position: start over at the program start,
                    // playLive for a past position, or live now when it is at or after the current
                    // time.
                    if (Send2TVDeviceKt.isCC(remoteType)) {
                        playChannelAt(channel, startTime);
                    } else {
                        // Example: current time 1000 and position 900 give playLive(900); position
                        // 1000 or 1200 gives playLiveFromStart.
                        if (isNotStartOver(liveContentStartTime)) {
                            if (liveContentStartTime < nowStartTime) {
                                playLive(liveContentStartTime);
                            } else {
                                playLiveFromStart();
                            }
                        } else {
                            String errorMessage = "[playInCC]: Can´t start play in CC! " + channel.getId() + " because mediainfo is null";
                        }
                    }
                    // Set even when a start over replaced the seek.
                    playbackStarted = true;
                }

                resumingFirst = false;
            }

            startPlayback();
        } else {
            String warning = DependencyProvider.getContext().getString(R.string.player_error_content_not_available_for_cc);
            CastEventPublisher.postCastWarning(warning);

            sendPlayerEvent(ScreenName.PLAYER_ERROR, null, null);
        }
    }

    public final void launchRemoteMedia2(LiveChannel channel, final long position) {
        MediaInfo info = buildMediaInfo(channel);
        // Nothing is launched when there is no channel or no current schedule.
        if (info != null) {
            // The launch's custom data carries the start position and the parental-PIN flag, and
            // autoplay is on.
            JSONObject customData = CastConfigKt.buildLiveConfig(position, getChannelState().getHasParentalPin());
            Send2TVLaunchParamsBuilder builder = new Send2TVLaunchParamsBuilder().setMediaInfo(info).
                    setAutoPlay(true).setCustomData(customData);
            remoteLauncher.getValue().launchRemoteMedia(getScope(), builder, isPlaying -> {
                // The listener is registered only after the launch calls back, whatever isPlaying
                // is. The lambda returns null because it implements a Kotlin function type from
                // Java.
                managerLazy.getValue().registerListener(this);
                return null;
            });
        }
    }

    @Override
    public void onPlayerClosed() {
        // The remote is stopped first; then the stop is tracked and reported, and the base stop
        // runs.
        playLazy.getValue().stop(getScope());
        onPlayerStopped();
        reportEvent(TrackingEvent.BROWSE_CHROMECAST_PLAYER_STOP);
        stopPlayback2();
    }

    @Override
    public void onResumePlayback(boolean isFirstPostResuming, long position) {
        String message = "[onResume] isFirstPostResuming: " + isFirstPostResuming;
        // Re-registers the listener on every resume, undoing onPause.
        managerLazy.getValue().registerListener(this);
        // Only the first resume changes state. A position of -1 keeps the stored position before
        // the program is refreshed.
        if (isFirstPostResuming) {
            if (position != -1) {
                getChannelState().setPositionSeconds(position);
            }
            setCurrentProgram(getChannelState().getChannelId(), true);
        }
    }

    @Override
    public void updatePlaybackPosition(long position) {
        String message = "[updatePlaybackPosition]: positionSeconds=" + position + "DATE[" + DeviceUtils.formatDate(1000L * position) + "]";

        // Stored before the start-over check, so the channel state holds the position even when a
        // start over is sent instead of a seek.
        getChannelState().setPositionSeconds(position);

        // Seek unless a start over was sent instead
        if (isNotStartOver(position)) {
            playLazy.getValue().sendSeekLive(getScope(), position);
        }
    }

    @Override
    public void onChannelUpdated(long channelId) {
        // Only records the selected live channel id.
        setSelectedLiveChannelId(channelId);

        String message = "[updateView]: channelId[" + channelId + "]";
    }

    public final void playNewContent(Send2TVPlayerContent content) {
        String message = "[onCastPlayingWithNewContent] Media: " + content;
        // A NewContentEvent is posted only for live or ATV content that has both a content value
        // and a title. The parsed id is cast to int.
        String value = content.getContent().orNull();
        if (value != null) {
            int channelId = (int) ListStringUtils.parseId(value);
            String title = content.getTitle().orNull();
            if (MapperKt.isLive(content) || MapperKt.isAtv(content)) {
                String playingMessage = "[onCastPlayingWithNewContent] Playing: " + channelId + " :: " + title;
                if (title != null) {
                    CastEventBusPoster.postCastEvent(new NewContentEvent(title, channelId));
                }
            }
        }
    }

    @Override
    public void playLiveFromStart() {
        // -1 makes playLive launch at the current time, not at the program start.
        playLive(-1);
    }

    @Override
    public void onContentReceived(LivePlayerSession session) {
        // Chromecast playback starts from the session first. Then the controls are enabled only
        // while the remote plays, and the overlay is hidden when the remote is playing or paused.
        startChromecastPlayback(session);

        setControlsState(isLive(), true);
        if (isLive() || playLazy.getValue().isPaused()) {
            hideOverlay();
        }
    }

    @Override
    public void onScheduleChanged(LiveSchedule schedule, long channelId) {
        RemoteType remoteType = playLazy.getValue().getRemoteType().orNull();
        boolean isRequeringPin = playLazy.getValue().isRequeringPin();

        // A Chromecast remote that requires a PIN gets a parental-PIN check instead of playing.
        // Otherwise play() runs when the remote shows another channel or playback has not started.
        if (remoteType == RemoteType.CHROMECAST && isRequeringPin) {
            checkParentalPin(getChannelState(), true);
        } else {
            String message = "[updateScheduleWithNetworkPermissions]: Let's play! " + getChannelState().toString();

            if (getCurrentChannelId() != getChannelState().getChannelId() || !playbackStarted) {
                play();
            }
        }
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    public final MediaInfo buildMediaInfo(LiveChannel channel) {

        if (channel == null) {
            return null;
        }

        // The metadata comes from the channel's current schedule: program name as subtitle,
        // channel name as title, and UNKNOWN as movieType.
        LiveSchedule nowProgram = ServiceLocator.getPlayerService().getSchedule(channel.getId());

        if (nowProgram == null) {
            return null;
        }

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, nowProgram.name);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, channel.name);
        mediaMetadata.putInt("movieType", MovieType.UNKNOWN.value());

        int width = DeviceUtils.getScreenWidth(getActivity());
        int height = (int) (width / 1.78);
        String message = "[getCastMediaInfo]: nowProgram[" + nowProgram + "] width[" + width + "] height[" + height + "]";

        String backUrl = nowProgram.videoFrameImageUrl;
        String urlMessage = "[getCastMediaInfo]: image url " + backUrl;
        // A background image is added only when the schedule has a frame URL.
        if (backUrl != null) {
            Uri backImageUri = Uri.parse(backUrl);
            mediaMetadata.addImage(new WebImage(backImageUri));
        }

        // The content id is the channel state's channel id, not the id of the channel argument,
        // and the stream is marked live with the fragment's MIME type.
        return new MediaInfo.Builder(String.valueOf(getChannelState().getChannelId()))
                .setContentType(LivePlayerFragment.mimeType)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setMetadata(mediaMetadata)
                .build();
    }
}
