/*
 * Holds two playback batch interval values bound by Jackson as longs; both read 0 when their keys
 * are absent, and unknown keys are ignored.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class GVPPlayerEvents {

    @JsonProperty ("PLAYBACK_BATCH_INTERVAL")
    public long playbackBatchInterval;

    @JsonProperty("PLAYBACK_BATCH_INTERVAL_DEFAULT")
    public long playbackBatchIntervalDefault;

    @Override
    public String toString(){
        return "GVPPlayerEvents [ playbackBatchInterval="
                + playbackBatchInterval
                + ", playbackBatchIntervalDefault="
                + playbackBatchIntervalDefault
                + "]";
    }
}
