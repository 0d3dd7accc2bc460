/*
 * Stand-in for the VisualOn OSMP+ player (served by no registry). It decodes nothing: it keeps the
 * settings it is given and, like the real player whose licence check fails, answers every open with
 * VO_OSMP_CB_LICENSE_FAIL, since the licence asset (voDRM/voVidDec.dat) is not shipped and this
 * stand-in passes no licence check.
 */
package com.visualon.OSMPPlayerImpl;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public class VOCommonPlayerImpl implements VOCommonPlayer {
    private static final VO_OSMP_RETURN_CODE OK = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    private VOCommonPlayerListener listener;
    /**
     * Starts at STOPPED, and no method here sets another status, so it never reports loading or
     * playing as the real player does.
     */
    private VOOSMPType.VO_OSMP_STATUS status = VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
    private boolean initialized;

    @Override public VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam initParam) {
        initialized = true;
        return OK;
    }

    @Override public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        this.listener = listener;
        return OK;
    }

    @Override public VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam openParam) {
        if (!initialized) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
        }
        final VOCommonPlayerListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    target.onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_LICENSE_FAIL, 0, 0, null);
                }
            });
        }
        return OK;
    }

    /**
     * Always ERR_STATUS, since nothing is ever opened here, whereas the real player starts an
     * opened source.
     */
    @Override public VO_OSMP_RETURN_CODE start() { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE pause() { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE stop() { status = VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED; return OK; }
    @Override public VO_OSMP_RETURN_CODE close() { status = VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED; return OK; }
    @Override public VO_OSMP_RETURN_CODE destroy() { initialized = false; listener = null; return OK; }
    @Override public VO_OSMP_RETURN_CODE suspend(boolean keepAudio) { return OK; }
    @Override public VO_OSMP_RETURN_CODE resume(SurfaceView view) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setView(View view) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setViewSize(int width, int height) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() { return OK; }
    @Override public boolean canBePaused() { return false; }
    /**
     * Seeking is refused with -1, and position and duration stay 0, where the real player reports
     * the stream's times.
     */
    @Override public long setPosition(long position) { return -1; }
    @Override public long getPosition() { return 0; }
    @Override public long getDuration() { return 0; }
    @Override public long getMinPosition() { return 0; }
    @Override public boolean isLiveStreaming() { return false; }
    @Override public int getValidBufferDuration() { return 0; }
    @Override public int[] getVideoDecodingBitrate() { return new int[0]; }
    @Override public String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE module) { return "stand-in"; }
    @Override public VOOSMPType.VO_OSMP_STATUS getPlayerStatus() { return status; }
    /**
     * The configuration setters ignore their arguments and answer OK, whereas the real player
     * applies them.
     */
    @Override public VO_OSMP_RETURN_CODE setInitialBufferingTime(int time) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setMaxBufferingTime(int time) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setPlaybackBufferingTime(int time) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String libApiName) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setLicenseContent(byte[] data) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setPreference(VOOSMPType.VO_OSMP_PREFERENCE preference) { return OK; }
    @Override public VO_OSMP_RETURN_CODE enableHTTPGzipRequest(boolean enable) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setHTTPHeader(String name, String value) { return OK; }
    @Override public VO_OSMP_RETURN_CODE addConfiguration(String json) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setSmoothBAWhiteListFile(String path) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path) { return OK; }
    /**
     * There are no tracks here: counts are 0, properties null and selects fail, unlike the real
     * player listing the opened stream's tracks.
     */
    @Override public int getVideoCount() { return 0; }
    @Override public int getAudioCount() { return 0; }
    @Override public int getSubtitleCount() { return 0; }
    @Override public VOOSMPAssetProperty getVideoProperty(int index) { return null; }
    @Override public VOOSMPAssetProperty getAudioProperty(int index) { return null; }
    @Override public VOOSMPAssetProperty getSubtitleProperty(int index) { return null; }
    @Override public VO_OSMP_RETURN_CODE selectVideo(int index) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE selectAudio(int index) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE selectSubtitle(int index) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE commitSelection() { return OK; }
    @Override public VO_OSMP_RETURN_CODE setDefaultAudioLanguage(String language) { return OK; }
    @Override public VOOSMPAssetIndex getCurrentSelection() { return null; }
    @Override public VOOSMPAssetIndex getPlayingAsset() { return null; }
    @Override public VO_OSMP_RETURN_CODE enableSubtitle(boolean enable) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setSubtitlePath(String path) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setSubtitleBoundingBox(int top, int left, int bottom, int right) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setSubtitleGravity(VOOSMPType.VO_OSMP_HORIZONTAL horizontal, VOOSMPType.VO_OSMP_VERTICAL vertical) { return OK; }
    @Override public VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int scale) { return OK; }
}
