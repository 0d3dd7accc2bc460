/*
 * Stand-in for the VisualOn OSMP+ streaming downloader (served by no registry). It downloads
 * nothing: it follows the downloader's states and, like the real downloader whose licence check
 * fails, answers every open with VO_OSMP_CB_STREAMING_DOWNLOADER_LISENCE_CHECK_FAIL, since this
 * stand-in passes no licence check.
 */
package com.visualon.VOOSMPStreamingDownloaderImpl;

import android.os.Handler;
import android.os.Looper;

import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloader;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderInitParam;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderOpenParam;

public class VOOSMPStreamingDownloaderImpl implements VOOSMPStreamingDownloader {
    private VOOSMPStreamingDownloaderListener listener;
    private VOOSMPType.VO_OSMP_DOWNLOADER_STATE state;

    @Override public VO_OSMP_RETURN_CODE init(VOOSMPStreamingDownloaderListener listener, VOOSMPStreamingDownloaderInitParam initParam) {
        this.listener = listener;
        state = VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override public VO_OSMP_RETURN_CODE open(String url, int flag, String contentId) {
        return open(url, flag, contentId, new VOOSMPStreamingDownloaderOpenParam());
    }

    @Override public VO_OSMP_RETURN_CODE open(String url, int flag, String contentId, VOOSMPStreamingDownloaderOpenParam openParam) {
        if (state != VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
        }
        final VOOSMPStreamingDownloaderListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    target.onVOStreamingDownloaderEvent(VOOSMPStreamingDownloaderListener.VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_LISENCE_CHECK_FAIL, 0, 0, null);
                }
            });
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override public VO_OSMP_RETURN_CODE start() { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE pause() { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE resume() { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE stop() { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE; }

    @Override public VO_OSMP_RETURN_CODE close() {
        state = VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override public VO_OSMP_RETURN_CODE destroy() {
        state = null;
        listener = null;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override public VO_OSMP_RETURN_CODE deleteContent(String contentId) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE; }
    @Override public VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String libApiName) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE; }
    @Override public VO_OSMP_RETURN_CODE addConfiguration(String json) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE; }
    @Override public VOOSMPType.VO_OSMP_DOWNLOADER_STATE getCurrentState() { return state; }
    @Override public VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo getDuration() {
        return new VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo() {
            @Override public int getDownloadedStreamDuration() { return 0; }
            @Override public int getTotalStreamDuration() { return 0; }
        };
    }
    @Override public int getVideoCount() { return 0; }
    @Override public int getAudioCount() { return 0; }
    @Override public int getSubtitleCount() { return 0; }
    @Override public boolean isAudioAvailable(int index) { return false; }
    @Override public boolean isSubtitleAvailable(int index) { return false; }
    @Override public VOOSMPAssetProperty getVideoProperty(int index) { return null; }
    @Override public VOOSMPAssetProperty getAudioProperty(int index) { return null; }
    @Override public VOOSMPAssetProperty getSubtitleProperty(int index) { return null; }
    @Override public VO_OSMP_RETURN_CODE selectVideo(int index) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE selectAudio(int index) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE selectSubtitle(int index) { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
    @Override public VO_OSMP_RETURN_CODE commitSelection() { return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS; }
}
