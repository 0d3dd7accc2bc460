/* Stand-in for the VisualOn OSMP+ streaming downloader SDK (served by no registry): only the members the app calls. */
package com.visualon.VOOSMPStreamingDownloader;

import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public interface VOOSMPStreamingDownloader {
    VO_OSMP_RETURN_CODE init(VOOSMPStreamingDownloaderListener listener, VOOSMPStreamingDownloaderInitParam initParam);
    VO_OSMP_RETURN_CODE open(String url, int flag, String contentId);
    VO_OSMP_RETURN_CODE open(String url, int flag, String contentId, VOOSMPStreamingDownloaderOpenParam openParam);
    VO_OSMP_RETURN_CODE start();
    VO_OSMP_RETURN_CODE stop();
    VO_OSMP_RETURN_CODE pause();
    VO_OSMP_RETURN_CODE resume();
    VO_OSMP_RETURN_CODE close();
    VO_OSMP_RETURN_CODE destroy();
    VO_OSMP_RETURN_CODE deleteContent(String contentId);
    VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String libApiName);
    VO_OSMP_RETURN_CODE addConfiguration(String json);
    VOOSMPType.VO_OSMP_DOWNLOADER_STATE getCurrentState();
    VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo getDuration();
    int getVideoCount();
    int getAudioCount();
    int getSubtitleCount();
    boolean isAudioAvailable(int index);
    boolean isSubtitleAvailable(int index);
    VOOSMPAssetProperty getVideoProperty(int index);
    VOOSMPAssetProperty getAudioProperty(int index);
    VOOSMPAssetProperty getSubtitleProperty(int index);
    VO_OSMP_RETURN_CODE selectVideo(int index);
    VO_OSMP_RETURN_CODE selectAudio(int index);
    VO_OSMP_RETURN_CODE selectSubtitle(int index);
    VO_OSMP_RETURN_CODE commitSelection();
}
