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

import i.a.a.c;

/**
 * Each method builds one event and passes it to c.d().b, and nothing comes back to the caller.
 */
public final class CastEventPublisher {
    public static void postCastWarning(String warning) {
        String str = "[onCastWarning] message: " + warning;
        c.d().b(new CastWarningEvent(warning));
    }

    /**
     * z becomes the muted flag of CastVolumeChangedEvent.
     */
    public static void postCastVolumeChanged(boolean z) {
        c.d().b(new CastVolumeChangedEvent(z));
    }

    /**
     * The event type passed on here is CastConnectedEvent.
     */
    public static void postCastConnecting() {
        c.d().b(new CastConnectedEvent());
    }

    /**
     * The event type passed on here is CastLoadingEvent.
     */
    public static void postCastConnected() {
        c.d().b(new CastLoadingEvent());
    }

    public static void postCastPlaying() {
        c.d().b(new CastPlayingEvent());
    }

    public static void postCastPaused() {
        c.d().b(new CastPausedEvent());
    }

    /**
     * The event type passed on here is CastEndedEvent.
     */
    public static void postCastResumed() {
        c.d().b(new CastEndedEvent());
    }

    /**
     * The event type passed on here is CastSeekStartEvent.
     */
    public static void postCastStopped() {
        c.d().b(new CastSeekStartEvent());
    }

    /**
     * The event type passed on here is CastMuteEvent.
     */
    public static void postCastEnded() {
        c.d().b(new CastMuteEvent());
    }

    /**
     * The event type passed on here is CastRefreshEvent.
     */
    public static void postCastLoading() {
        c.d().b(new CastRefreshEvent());
    }

    public static void postCastStateChanged(int i) {
        String str = "[onCastStateChanged] newState: " + i;
        c.d().b(new CastStateChangedEvent(i));
    }

    public static void postCastDisconnected(int i) {
        c.d().b(new CastDisconnectEvent(i));
    }

    public static void postCastError(String str) {
        String str2 = "[onCastError] message: " + str;
        c.d().b(new CastErrorEvent(str));
    }

    public static void postCastIdle(int i) {
        String str = "[onCastIdle] idleReason: " + i;
        c.d().b(new CastIdleEvent(i));
    }

    /**
     * l is unboxed, so a null l throws NullPointerException before any event is passed on.
     */
    public static void postCastLoaded(String str, Long l) {
        c.d().b(new CastUpdatingEvent(str, l.longValue()));
    }

    /**
     * j is progress and j2 is duration, in that order, matching the CastProgressEvent constructor.
     */
    public static void postCastProgress(long j, long j2) {
        String str = "[onCastProgressUpdated] progressMs: " + j + " durationMs: " + j2;
        c.d().b(new CastProgressEvent(j, j2));
    }

    public static void postCastStreamProgress(long j) {
        String str = "[onCastStreamProgress] currentTime: " + j;
        c.d().b(new CastStreamProgressEvent(j));
    }
}
