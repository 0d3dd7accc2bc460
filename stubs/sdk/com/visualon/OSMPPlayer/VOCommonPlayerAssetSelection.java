/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

public interface VOCommonPlayerAssetSelection {
    int getVideoCount();
    int getAudioCount();
    int getSubtitleCount();
    VOOSMPAssetProperty getVideoProperty(int index);
    VOOSMPAssetProperty getAudioProperty(int index);
    VOOSMPAssetProperty getSubtitleProperty(int index);
    VOOSMPType.VO_OSMP_RETURN_CODE selectVideo(int index);
    VOOSMPType.VO_OSMP_RETURN_CODE selectAudio(int index);
    VOOSMPType.VO_OSMP_RETURN_CODE selectSubtitle(int index);
    VOOSMPType.VO_OSMP_RETURN_CODE commitSelection();
    VOOSMPType.VO_OSMP_RETURN_CODE setDefaultAudioLanguage(String language);
    VOOSMPAssetIndex getCurrentSelection();
    VOOSMPAssetIndex getPlayingAsset();

    interface VOOSMPAssetProperty {
        int getPropertyCount();
        String getKey(int index);
        Object getValue(int index);
    }

    interface VOOSMPAssetIndex {
        int getVideoIndex();
        int getAudioIndex();
        int getSubtitleIndex();
    }
}
