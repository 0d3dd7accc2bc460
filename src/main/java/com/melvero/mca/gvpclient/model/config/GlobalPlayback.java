package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store a part of global configuration key values
 * <p>
 * This class represents the "PLAYBACK" key value of the configuration
 */
@JsonIgnoreProperties(ignoreUnknown =  true)
public class GlobalPlayback {

    /**
     * Absent keys leave the numeric fields at 0 and urlPlaceholder null. Unknown keys under
     * PLAYBACK are ignored.
     */
    @JsonProperty("BUFFER_CDN")
    public long bufferCDN;

    @JsonProperty("HEARTBEAT_WINDOW")
    public long hearbeatWindow;

    @JsonProperty("URL_PLACEHOLDER")
    public String urlPlaceholder;

    @Override
    public String toString() {
        return "GVPPlayerPlayback [ bufferCDN=" + bufferCDN + ", hearbeatWindow=" +hearbeatWindow+ ", urlPlaceholder=" + urlPlaceholder + "]";
    }

}
