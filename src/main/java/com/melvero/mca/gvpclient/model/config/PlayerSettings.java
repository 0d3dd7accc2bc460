/*
 * Holds PLAYER playback tuning values filled by Jackson. Int keys default to UNDEFINED_INT, buffer
 * strings to null, and the two inactivity timeouts to fixed products that apply when the key is
 * absent.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store the PLAYER configuration key values
 * <p>
 * This class represents the "PLAYER" key value of the configuration
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerSettings {

    /**
     * Marks an int setting missing from the configuration, since -1 is used where a real value is
     * expected to be non-negative.
     */
    public static final int UNDEFINED_INT=-1 ;

    @JsonProperty("PLAYER_LIVE_STARTUP_OFFSET")
    public int playerLiveStartupOffset = UNDEFINED_INT;

    @JsonProperty("PLAYER_MAX_NUM_BUFFERINGS")
    public int playerMaxNumBufferings = UNDEFINED_INT;

    @JsonProperty("PLAYER_MIN_TIME_EXCESSIVE_BUFFERING")
    public int playerMinTimeExcessinveBuffering = UNDEFINED_INT;

    @JsonProperty("MOBILE_DEFAULT_VIDEO_QUALITY")
    public int mobileDefaultVideoQuality = UNDEFINED_INT;

    /**
     * The four buffer settings are kept as raw strings; nothing in this class parses them.
     */
    @JsonProperty("SET_BUFFER_SS_VOD")
    public String playerBufferSSVOD = null;

    @JsonProperty("SET_BUFFER_SS_LIVE")
    public String playerBufferSSLIVE = null;

    @JsonProperty("SET_BUFFER_DASH_VOD")
    public String playerBufferDASHVOD = null;

    @JsonProperty("SET_BUFFER_DASH_LIVE")
    public String playerBufferDASHLIVE = null;

    /**
     * Default is 10 × 60 × 1000 = 600,000.
     */
    @JsonProperty("PIP_INACTIVITY_TIMEOUT")
    public long pipInactivityTimeout = 10*60*1000;

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 is computed in int arithmetic and fits below
     * Integer.MAX_VALUE before it is widened to long.
     */
    @JsonProperty("FULLSCREEN_INACTIVITY_TIMEOUT")
    public long fullScreenInactivityTimeout = 2*60*60*1000;

    @Override
    public String toString() {
        // Prints every field, so unset values appear as -1 or null.
        return "Player [ playerLiveStartupOffset=" + playerLiveStartupOffset +
                " ,playerMaxNumBufferings=" +  playerMaxNumBufferings +
                " ,playerMinTimeExcessinveBuffering=" + playerMinTimeExcessinveBuffering +
                " ,mobileDefaultVideoQuality=" + mobileDefaultVideoQuality +
                " ,playerBufferSSVOD=" + playerBufferSSVOD +
                " ,playerBufferSSLIVE=" + playerBufferSSLIVE +
                " ,playerBufferDASHVOD=" + playerBufferDASHVOD +
                " ,playerBufferDASHLIVE=" + playerBufferDASHLIVE +
                " ,pipInactivityTimeout=" + pipInactivityTimeout +
                " ,fullScreenInactivityTimeout=" + fullScreenInactivityTimeout +
                "]";
    }
}
