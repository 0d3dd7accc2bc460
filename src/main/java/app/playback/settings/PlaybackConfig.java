/*
 * Exposes playback tuning values through static getters, most of which read GvpSession.instance on
 * every call rather than caching, so results follow the current session and a null instance makes
 * them throw NullPointerException. Several getters return a session value under a different name;
 * for example, getStreamIndex returns getMaxNumBufferings. The buffer triplets group by source:
 * primary uses the live buffer, video the live fallback buffer and audio the VOD fallback buffer.
 * Three public static fields hold state that any code can reassign.
 */
package app.playback.settings;

import app.aura.api.GvpSession;
import analytics.player.monitor.MonitorMode;

public class PlaybackConfig {

    public static String drmIssuerUrl = "https://license.example/DashIssuer.aspx";

    /**
     * Static String with no initializer, so getDrmSessionToken returns null until something
     * assigns it.
     */
    public static String drmSessionToken;

    /**
     * Starts at -1 and nothing in this class changes it, so getCachedIndex returns -1 until
     * another class assigns the field.
     */
    public static int cachedIndex = -1;

    public static int getStreamIndex() {
        return GvpSession.instance.getMaxNumBufferings();
    }

    public static long getPrimaryMinValue() {
        return GvpSession.instance.getLiveBuffer().getMin();
    }

    public static long getPrimaryAverageValue() {
        return GvpSession.instance.getLiveBuffer().getAverage();
    }

    public static long getPrimaryMaxValue() {
        return GvpSession.instance.getLiveBuffer().getMax();
    }

    /**
     * The secondary values come from getVodBuffer, not from getLiveBuffer.
     */
    public static long getSecondaryMinValue() {
        return GvpSession.instance.getVodBuffer().getMin();
    }

    public static long getSecondaryAverageValue() {
        return GvpSession.instance.getVodBuffer().getAverage();
    }

    public static long getSecondaryMaxValue() {
        return GvpSession.instance.getVodBuffer().getMax();
    }

    public static String getDrmIssuerUrl() {
        return drmIssuerUrl;
    }

    public static int getCurrentQuality() {
        return GvpSession.instance.getLiveStartupOffset();
    }

    public static long getElapsedTime() {
        return GvpSession.instance.getMinExcessiveBufferingMillis();
    }

    public static String getDrmSessionToken() {
        return drmSessionToken;
    }

    public static int getCachedIndex() {
        return cachedIndex;
    }

    public static int getVideoIndex() {
        return GvpSession.instance.getResumeLowerBound();
    }

    public static long getVideoMinValue() {
        return GvpSession.instance.getLiveFallbackBuffer().getMin();
    }

    public static long getVideoAverageValue() {
        return GvpSession.instance.getLiveFallbackBuffer().getAverage();
    }

    public static long getVideoMaxValue() {
        return GvpSession.instance.getLiveFallbackBuffer().getMax();
    }

    public static long getAudioMinValue() {
        return GvpSession.instance.getVodFallbackBuffer().getMin();
    }

    public static long getAudioAverageValue() {
        return GvpSession.instance.getVodFallbackBuffer().getAverage();
    }

    public static long getAudioMaxValue() {
        return GvpSession.instance.getVodFallbackBuffer().getMax();
    }

    /**
     * Returns getPopUpDuration from the session.
     */
    public static int getBitrate() {
        return GvpSession.instance.getPopUpDuration();
    }

    /**
     * Returns the session's MonitorMode object, not a description of a track.
     */
    public static MonitorMode getSelectedTrackInfo() {
        return GvpSession.instance.getMonitorMode();
    }
}
