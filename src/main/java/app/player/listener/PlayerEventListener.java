/*
 * Turns player view callbacks into app-wide signals. Each callback records an event through the
 * tracker, posts a model object on the default EventBus, or calls a CastEventBusPoster helper, and
 * some do more than one of these. The class holds no state besides the tracker, so it needs no
 * call order of its own. Three callbacks are empty.
 */
package app.player.listener;

import app.analytics.model2.PlaybackEvent;
import app.analytics.model2.TrackingEvent;
import app.cast.events.dispatch.CastEventBusPoster;
import e.g.playback.error.model.FlagStubC;
import e.g.playback.error.model.FlagStubD;
import e.g.playback.error.model.FlagStubG;
import e.g.playback.error.model.FlagStubH;
import e.g.playback.error.model.ErrorEvent;
import e.g.playback.error.model.OnSelectedVideoUrlChangedEvent;
import e.g.playback.error.model.PlayerFlag;
import app.drm.player.ViewCallback;
import app.model.type.ErrorType;
import app.player.tracking.PlaybackEventTracker;

import org.greenrobot.eventbus.EventBus;

public class PlayerEventListener implements ViewCallback {

    /**
     * Every tracking call goes through trackEvent. It drops the event when the tracker's context
     * has been collected, and drops PLAYER_PLAY, PLAYER_STOP or PLAYER_RESUME when shouldTrack
     * rejects it given the last event.
     */
    public final PlaybackEventTracker tracker;

    public PlayerEventListener(PlaybackEventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSurfaceReady() {
        tracker.trackEvent(PlaybackEvent.DRM_END);
    }
    @Override
    public void onSurfaceChanged() {
        tracker.trackEvent(PlaybackEvent.DRM_START);
    }
    @Override
    public void onPlayingChanged(boolean playing) {
        tracker.trackEvent(PlaybackEvent.LICENSE_END);
        EventBus.getDefault().post(new PlayerFlag(playing));
    }
    @Override
    public void onPausedChanged(boolean paused) {
        // PLAYER_BUFFERING is a TrackingEvent, so once tracked it becomes the last event that
        // later PLAY, STOP and RESUME checks read. FlagStubD is posted between it and
        // BUFFERING_START.
        tracker.trackEvent(TrackingEvent.PLAYER_BUFFERING);
        EventBus.getDefault().post(new FlagStubD());
        tracker.trackEvent(PlaybackEvent.BUFFERING_START);
    }
    @Override
    public void onCompletion() {
        CastEventBusPoster.postCastVolumeUp();
    }
    @Override
    public void onSeekDone() {
        CastEventBusPoster.postCastSubtitleToggle();
    }
    @Override
    public void onDrmError() {
        tracker.trackEvent(PlaybackEvent.RENDER_START);
        CastEventBusPoster.postCastTrackSwitch();
    }
    @Override
    public void onPrepared() {
        EventBus.getDefault().post(new FlagStubC());
        tracker.trackEvent(PlaybackEvent.BUFFERING_END);
    }
    @Override
    public void onRelease() {
        CastEventBusPoster.postCastVolumeDown();
    }
    @Override
    public void onReset() {
        CastEventBusPoster.postCastMuteToggle();
    }
    @Override
    public void onSubtitle() {
        EventBus.getDefault().post(new FlagStubG());
    }
    @Override
    public void onDuration() {
        EventBus.getDefault().post(new FlagStubH());
    }
    @Override
    public void onStart() {
        tracker.trackEvent(PlaybackEvent.LICENSE_START);
    }
    @Override
    public void onPlayerError(ErrorType errorType,  String callerClass, boolean errorfromMediaDataSource, String throwableMsg) {
        // Errors are not tracked here; the four arguments go unchanged into one ErrorEvent for bus
        // subscribers.
        EventBus.getDefault().post(new ErrorEvent(errorType, callerClass, errorfromMediaDataSource, throwableMsg));
    }
    @Override
    public void onStop() {}
    @Override
    public void onBuffering() {
        tracker.trackEvent(PlaybackEvent.PREPARE_START);
    }
    @Override
    public void onTrackChanged(int indexDrmLista, String urlPrimary, boolean prefetching) {
        // Posts the index, primary URL and prefetching flag as given.
        EventBus.getDefault().post(new OnSelectedVideoUrlChangedEvent(indexDrmLista, urlPrimary, prefetching));
    }
    @Override
    public void onProgress(int millis) {}
    @Override
    public void onResume2() {}
}
