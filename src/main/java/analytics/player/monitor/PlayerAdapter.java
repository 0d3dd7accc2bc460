/*
 * Connects a VOCommonPlayer to the analytics base class it extends. startMonitoring checks
 * monitorMode, builds nested options from SessionData and hands them, then the view, to the
 * superclass. onPlayerEvent turns the player's buffering, seek, render and completion callbacks
 * into the inherited lifecycle calls. Most overrides forward only while hasSession() sees a
 * non-null a_3. The bitrate and rendition fields hold forced values, used as fallbacks when the
 * player reports nothing.
 */
package analytics.player.monitor;

import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPType;

import app.drm.player.DrmVideoPlayer;
import app.model.Track;
import app.model.type.TrackType;
import e.f.a.b.a;

import java.util.HashMap;
import java.util.Map;

/**
 * YouboraAdapter for VO
 */
public class PlayerAdapter extends a {

    /**
     * Static, so every adapter shares one account code; u() reads it when it runs, so set it
     * before then.
     */
    public static String accountCode = "your-account-code";
    /**
     * Checked by isMonitoringEnabled at each startMonitoring call; the default allows both live
     * and on-demand content.
     */
    public MonitorMode monitorMode = MonitorMode.VOD_AND_LIVE;//VOD_AND_LIVE
    /**
     * Holds the values forced by setBitrate and setRendition; 0 means none is set, which f(), n()
     * and resetCounters rely on.
     */
    public int bitrate = 0;
    public int rendition = 0;

    public static void setAccountCode(String accountCode) {
        PlayerAdapter.accountCode = accountCode;
    }

    @Override
    public void A() {
        // Like the other guarded overrides, this forwards only while a session exists, so player
        // events that come before a start or after E() are ignored.
        if (hasSession()) {
            super.A();
        }
    }

    @Override
    public void B() {
        if (hasSession()) {
            super.B();
        }
    }

    @Override
    public void C() {
        if (hasSession()) {
            super.C();
        }
    }

    @Override
    public void D() {
        if (hasSession()) {
            super.D();
        }
    }

    @Override
    public void E() {
        if (hasSession()) {
            super.E();
            // Clearing a_3 after the superclass call makes hasSession() false, so every guarded
            // override is a no-op until a_3 is assigned again.
            a_3 = null;
        }
    }

    /**
     * Casts the inherited field, so it throws ClassCastException if that field holds any other
     * type; the getters below check the result for null.
     */
    public final VOCommonPlayer getPlayer() {
        return (VOCommonPlayer) c;
    }

    public final boolean hasSession() {
        return (a_3 != null);
    }

    /**
     * Call this method to reset forced bitrate and rendition. This will be called automatically by
     * "startMonitoring".
     */
    public final void resetCounters() {
        rendition = 0;
        bitrate = 0;
    }

    /**
     * Reports an error.
     *
     * @param msg The error message.
     */
    @Override
    public void a(String msg) {
        if (hasSession()) {
            String log = "[errorHandler] msg=" + msg;
            super.a(msg);
        }
    }

    @Override
    public void c() {
        if (hasSession()) {
            // Clears the forced bitrate before forwarding, so later f() calls rely only on the
            // decoder; onPlayerEvent reaches this on play completion.
            bitrate = 0;
            super.c();
        }
    }

    /**
     * Returns the current bitrate of the video, or null when it is unknown.
     */
    @Override
    public Double f() {
        // Starts from the forced value and prefers the decoder's first bitrate when it is
        // positive; 0 becomes null. E.g. forced 1500 with decoder [2400] gives 2400.0, and forced
        // 0 with decoder [0] gives null.
        int bitrate = this.bitrate;
        if (getPlayer() != null) {

            final int[] values = getPlayer().getVideoDecodingBitrate();
            if (values != null && values.length > 0) {
                if (values[0] > 0) {
                    bitrate = values[0];
                }
            }
        }
        String log = "[getBitrate] " + bitrate;
        if (bitrate == 0) {
            return null;
        } else {
            return (double) bitrate;
        }
    }

    /**
     * Returns the duration of the video in seconds that is being played.
     */
    @Override
    public Double h() {
        if (getPlayer() != null) {
            // Dividing by 1000 turns the player's milliseconds into the seconds the contract asks
            // for, e.g. 90500 becomes 90.5; with no player the result is 0.0.
            return getPlayer().getDuration() * 1.0 / 1000;
        }
        return 0D;
    }

    /**
     * Returns the player's version.
     */
    @Override
    public String j() {
        if (getPlayer() != null) {
            return getPlayer().getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE.VO_OSMP_MODULE_TYPE_SDK);
        }
        return "";
    }

    /**
     * Gets the current play head position in seconds.
     */
    @Override
    public Double k() {
        if (getPlayer() != null) {
            return getPlayer().getPosition() * 1.0 / 1000;
        }
        return 0D;
    }

    /**
     * Returns the name of the rendition that is currently being played.
     */
    @Override
    public String n() {
        // Tries three sources in order: the bitrate of the track built from the playing video
        // index, then a non-zero forced rendition, then super.n(). E.g. with no player and
        // rendition 720 the result is "720", and with rendition 0 it is super.n().
        String rendition = null;
        if (getPlayer() != null) {

            final int index = getPlayer().getPlayingAsset().getVideoIndex();
            final Track track = DrmVideoPlayer.createTrack(getPlayer().getVideoProperty(index), index, TrackType.VIDEO);
            String log = "[getRendition] index=" + index + " track=" + track;
            if (track != null) {
                rendition = String.valueOf(track.bitrate);
            }
        }
        if (rendition == null) {
            if (this.rendition != 0) {
                rendition = String.valueOf(this.rendition);
            } else {
                rendition = super.n();
            }
        }
        String log = "[getRendition] " + rendition;
        return rendition;
    }

    @Override
    public Double p() {
        return super.p();
    }

    @Override
    public void s() {
        if (hasSession()) {
            super.s();
        }
    }

    @Override
    public void t() {
        if (hasSession()) {
            super.t();
        }
    }

    @Override
    public void u() {
        //initial configuration
        super.u();
        // Assigned after super.u(), so these values are in place once it returns; e_4 appends f,
        // so f must be set first.
        f = "MCA-VO";
        e_4 = "5.4.4-403030-" + f;

        // Holds the account code, haltOnError off and httpSecure on; SecureConfig must run before
        // a(...) so that the flag is included.
        Map<String, Object> youboraOptions = new HashMap<>();
        youboraOptions.put("accountCode", accountCode);
        youboraOptions.put("haltOnError", false);
        SecureConfig.applySecure(youboraOptions);
        a(youboraOptions);
    }

    @Override
    public void v() {
        if (hasSession()) {
            super.v();
        }
    }

    @Override
    public void w() {
        if (hasSession()) {
            super.w();
        }
    }

    @Override
    public void x() {
        if (hasSession()) {
            super.x();
        }
    }

    @Override
    public void y() {
        if (hasSession()) {
            super.y();
        }
    }

    @Override
    public void b() {
        if (hasSession()) {
            super.b();
        }
    }

    /**
     * Reports an error.
     *
     * @param msg  The error message.
     * @param code The error code.
     */
    @Override
    public void a(String msg, String code) {
        if (hasSession()) {
            String log = "[errorHandler] msg=" + msg + " code=" + code;
            super.a(msg, code);
        }
    }

    /**
     * This forced rendition is used by n() only when the player yields no track; 0 clears it.
     */
    public void setRendition(int value) {
        String log = "[setRendition] " + value;
        this.rendition = value;
    }

    /**
     * Reports an error.
     *
     * @param msg      The error message.
     * @param code     The error code.
     * @param metadata Any string to be attached as metadata with the error message.
     */
    @Override
    public void a(String msg, String code, String metadata) {
        if (hasSession()) {
            String log = "[errorHandler] msg=" + msg + " code=" + code + " metadata=" + metadata;
            super.a(msg, code, metadata);
        }
    }

    @Override
    public void a() {
        if (hasSession()) {
            super.a();
        }
    }

    /**
     * This forced bitrate is used by f() only when the decoder reports no positive value.
     */
    public void setBitrate(int value) {
        String log = "[setBitrate] " + value;
        this.bitrate = value;
    }

    /**
     * Starts monitoring the given view when the monitor mode allows it.
     */
    public void startMonitoring(Object view, boolean isLive, String transactionCode, SessionData data) {
        // Returns before anything changes when the mode excludes this content. data must be
        // non-null, because its fields are read without checks below.
        boolean isMonitorValid = isMonitoringEnabled(isLive);
        if (!isMonitorValid) {
            return;
        }
        String logStart = "[startMonitoring]"
                + ": isLive[" + isLive + "]"
                + " user[" + data.user + "]"
                + " transaction[" + transactionCode + "]"
                ;
        String log = "[startMonitoring]"
                + ": YouboraData[" + data + "]";
        // Clears the forced values left from the previous item so they don't leak into this item's
        // bitrate and rendition.
        resetCounters();
        Map<String, Object> optionsMap = new HashMap<>();
        optionsMap.put("username", data.user);
        optionsMap.put("transactionCode", transactionCode);
        //properties
        Map<String, Object> propertiesMap = new HashMap<>();
        propertiesMap.put("contentId", data.contentId);
        propertiesMap.put("sessionId", data.sessionId);
        optionsMap.put("properties", propertiesMap);
        log = "[startMonitoring]: properties[" + propertiesMap + "] ";

        //media
        Map<String, Object> mediaMap = new HashMap<>();
        mediaMap.put("title", data.title);
        mediaMap.put("resource", data.resource);
        mediaMap.put("isLive", isLive);
        optionsMap.put("media", mediaMap);
        log = "[startMonitoring]: Media[" + mediaMap + "] ";
        log = "[startMonitoring]: media[" + mediaMap + "] ";

        //device type
        Map<String, Object> devMap = new HashMap<>();
        devMap.put("type", data.type);
        devMap.put("system", data.system);
        devMap.put("model", data.model);
        ((Map<String, Object>) optionsMap.get("properties")).put("device", devMap);
        log = "[startMonitoring]: deviceMap[" + devMap + "] ";

        //extra params
        Map<String, Object> extraParameters = new HashMap<>();
        extraParameters.put("param1", data.instanceId);
        extraParameters.put("param2", data.quality);
        extraParameters.put("param3", data.uniapiEnv);
        extraParameters.put("param4", data.deviceType);
        extraParameters.put("param5", data.version);
        extraParameters.put("param6", data.connection);
        extraParameters.put("param7", data.commercializationType);
        extraParameters.put("param8", data.itemType);
        optionsMap.put("extraParams", extraParameters);
        log = "[startMonitoring]: extra[" + extraParameters + "] ";

        // Applies the options first and only then passes the view with true, so the options are
        // set when the view call runs.
        super.a(optionsMap);
        super.a(view, true);
    }

    public final boolean isMonitoringEnabled(boolean isLive) {
        // DISABLED gives false, VOD_AND_LIVE gives true, ONLY_LIVE gives true only for live and
        // ONLY_VOD only for non-live. A null monitorMode matches no branch and gives false, and so
        // does ONLY_LIVE with isLive false.
        boolean isMonitorValid = true;
        if (MonitorMode.DISABLED.equals(monitorMode)) {
            isMonitorValid = false;
        } else if (MonitorMode.VOD_AND_LIVE.equals(monitorMode)) {
            isMonitorValid = true;
        } else if (MonitorMode.ONLY_LIVE.equals(monitorMode) && isLive) {
            isMonitorValid = true;
        } else if (MonitorMode.ONLY_VOD.equals(monitorMode) && !isLive) {
            isMonitorValid = true;
        } else {
            isMonitorValid = false;
        }
        return isMonitorValid;
    }

    /**
     * Called anytime the player generates an event.
     */
    public void onPlayerEvent(final VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID eventId, final int nParam1, final int nParam2, final Object obj) {
        final String log = "VO Event : " + eventId.name();

        switch (eventId) {
            // Audio and video events share each case, so either stream triggers the same call.
            case VO_OSMP_CB_AUDIO_START_BUFFER:
            case VO_OSMP_CB_VIDEO_START_BUFFER:
                // With a_3 present and its o flag false, y() runs only when g is set. Otherwise
                // b() runs, and it does nothing when a_3 is null.
                if (a_3 != null && !a_3.o) {
                    if (g) {
                        y();
                    }
                } else {
                    b();
                }
                break;
            case VO_OSMP_CB_AUDIO_STOP_BUFFER:
            case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                if (a_3 != null && a_3.p) {
                    a();
                }
                break;
            case VO_OSMP_CB_SEEK_COMPLETE:
                if (a_3 != null && a_3.s) {
                    C();
                }
                break;
            case VO_OSMP_CB_PLAY_COMPLETE:
                c();
                break;
            case VO_OSMP_CB_VIDEO_RENDER_START:
                // Calls v() only while a_3's p flag is false, the opposite of the stop-buffer
                // condition.
                if (a_3 != null && !a_3.p) {
                    v();
                }
                break;
            default:
                final String log2 = "VO unmanaged Event : " + eventId.name() + "[" + nParam1 + "] [" + nParam2 + "]";
                break;
        }

    }

    /**
     * Only stores the mode; the next startMonitoring checks it, and a session that has already
     * started is left alone.
     */
    public void setMonitorMode(MonitorMode monitorMode) {
        String log = "[LEVEL = " + monitorMode;
        this.monitorMode = monitorMode;
    }
}
