package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store the gvp.player configuration key values
 * <p>
 * This class represents the "gvp.player" key value of the configuration
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GVPPlayerSettings {

    /**
     * Each section stays null when its key is absent, so callers must check before use; toString
     * prints such sections as "null".
     */
    @JsonProperty("EVENTS")
    public GVPPlayerEvents events;

    @JsonProperty("PLAYBACK")
    public GVPPlayerPlayback playback;

    @JsonProperty("PLAYBACKLIVE")
    public GVPPlayerPlaybackLive playbackLive;

    @JsonProperty("RESUME")
    public GVPPlayerResume resume;


    @Override
    public String toString() {
        return "GVPPlayer [ events=" + events + ", playback="+playback+", playbackLive=" + playbackLive + ", resume=" + resume + "]";
    }
}
