package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store the gvp.player.PLAYBACKLIVE configuration key values
 * <p>
 * This class represents the PLAYBACKLIVE part of the "gvp.player" key value of the configuration
 * Stores the values "PLAYBACKLIVE.*"
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GVPPlayerPlaybackLive {

    /**
     * None of these fields has an initializer, so a key missing from the configuration reads as 0,
     * the same as an explicit 0.
     */
    @JsonProperty("SCHEDULES_REFRESH_PERIOD")
    public long schedulesRefreshPeriod;

    @JsonProperty("OFFSET")
    public int offset;

    @JsonProperty("BACK_OFF")
    public int backOff;

    @Override
    public String toString() {
        return "GVPPlayerPlaybackLive [ schedulesRefreshPeriod=" + schedulesRefreshPeriod + ", offset=" + offset + ", backOff=" +backOff+ "]";
    }
}
