/*
 * Holds two integer playback settings bound by Jackson from a JSON object; each is 0 when its key
 * is absent, and toString prints buffering time first.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class GVPPlayerPlayback {

    @JsonProperty ("PREFERRED_SUBTITLE_SOURCE")
    public int preferredSubtitleSource;

    @JsonProperty ("BUFFERING_TIME")
    public int bufferingTime;

    @Override
    public String toString(){
        return "GVPPlayerPlayback [ bufferingTime="
                + bufferingTime
                + ", preferredSubtitleSource="
                + preferredSubtitleSource
                + "]";
    }
}
