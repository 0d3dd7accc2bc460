/*
 * Reports cast session status and progress by posting one newly built event per call to the
 * default EventBus. Each method is static and keeps no state. Arguments pass unchanged into the
 * event's constructor, so subscribers receive exactly the codes, messages and times supplied, with
 * no validation or clamping here.
 */
package app.cast.events.dispatch;

import app.cast.events.model.basic.CastConnectedEvent;
import app.cast.events.model.basic.CastDisconnectEvent;
import app.cast.events.model.basic.CastErrorEvent;
import app.cast.events.model.basic.CastIdleEvent;
import app.cast.events.model.basic.CastLoadingEvent;
import app.cast.events.model.basic.CastPlayingEvent;
import app.cast.events.model.basic.CastPausedEvent;
import app.cast.events.model.basic.CastEndedEvent;
import app.cast.events.model.basic.CastProgressEvent;
import app.cast.events.model.basic.CastSeekStartEvent;
import app.cast.events.model.basic.CastStateChangedEvent;
import app.cast.events.model.basic.CastStreamProgressEvent;
import app.cast.events.model.basic.CastMuteEvent;
import app.cast.events.model.basic.CastUpdatingEvent;
import app.cast.events.model.basic.CastVolumeChangedEvent;
import app.cast.events.model.basic.CastWarningEvent;
import app.cast.events.model.basic.CastRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method builds one event and passes it to EventBus.getDefault().post, and nothing comes back to the caller.
 */
public final class CastEventPublisher {
    public static void postCastWarning(String warning) {
        String str = "[onCastWarning] message: " + warning;
        EventBus.getDefault().post(new CastWarningEvent(warning));
    }

    /**
     * The flag becomes CastVolumeChangedEvent.muted, so true reaches subscribers as muted.
     */
    public static void postCastVolumeChanged(boolean z) {
        EventBus.getDefault().post(new CastVolumeChangedEvent(z));
    }

    public static void postCastConnecting() {
        EventBus.getDefault().post(new CastConnectedEvent());
    }

    public static void postCastConnected() {
        EventBus.getDefault().post(new CastLoadingEvent());
    }

    public static void postCastPlaying() {
        EventBus.getDefault().post(new CastPlayingEvent());
    }

    public static void postCastPaused() {
        EventBus.getDefault().post(new CastPausedEvent());
    }

    public static void postCastResumed() {
        EventBus.getDefault().post(new CastEndedEvent());
    }

    public static void postCastStopped() {
        EventBus.getDefault().post(new CastSeekStartEvent());
    }

    public static void postCastEnded() {
        EventBus.getDefault().post(new CastMuteEvent());
    }

    public static void postCastLoading() {
        EventBus.getDefault().post(new CastRefreshEvent());
    }

    /**
     * The state code travels as a bare int, and this class defines no set of valid values, so
     * subscribers must interpret it.
     */
    public static void postCastStateChanged(int i) {
        String str = "[onCastStateChanged] newState: " + i;
        EventBus.getDefault().post(new CastStateChangedEvent(i));
    }

    /**
     * The int becomes CastDisconnectEvent.errorCode, the only field that event compares in equals.
     */
    public static void postCastDisconnected(int i) {
        EventBus.getDefault().post(new CastDisconnectEvent(i));
    }

    public static void postCastError(String str) {
        String str2 = "[onCastError] message: " + str;
        EventBus.getDefault().post(new CastErrorEvent(str));
    }

    public static void postCastIdle(int i) {
        String str = "[onCastIdle] idleReason: " + i;
        EventBus.getDefault().post(new CastIdleEvent(i));
    }

    /**
     * The Long is unboxed with longValue, so a null second argument throws NullPointerException
     * before anything is posted; the string passes through as is.
     */
    public static void postCastLoaded(String str, Long l) {
        EventBus.getDefault().post(new CastUpdatingEvent(str, l.longValue()));
    }

    /**
     * Progress comes first, then duration, matching CastProgressEvent's constructor; for example,
     * (30000, 120000) yields progressMs 30000 and durationMs 120000.
     */
    public static void postCastProgress(long j, long j2) {
        String str = "[onCastProgressUpdated] progressMs: " + j + " durationMs: " + j2;
        EventBus.getDefault().post(new CastProgressEvent(j, j2));
    }

    /**
     * Only the current time is sent; unlike postCastProgress, no duration travels with it.
     */
    public static void postCastStreamProgress(long j) {
        String str = "[onCastStreamProgress] currentTime: " + j;
        EventBus.getDefault().post(new CastStreamProgressEvent(j));
    }
}
