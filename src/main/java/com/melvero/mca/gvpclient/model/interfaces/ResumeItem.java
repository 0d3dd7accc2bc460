package com.melvero.mca.gvpclient.model.interfaces;


/**
 * Where playback of an item stopped, with the audio and subtitles chosen.
 */
public interface ResumeItem {
    long getId();

    int getTime();

    int getDateIns();

    int getSubtitleId();

    String getAudioCode();

    String getSubtitleCode();
}
