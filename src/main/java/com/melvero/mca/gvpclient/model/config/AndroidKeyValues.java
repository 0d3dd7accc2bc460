/*
 * Root of a per-platform configuration tree: Jackson maps each top-level JSON section to its own
 * settings object and ignores unknown sections. A section absent from the JSON leaves its field
 * null, so readers must check the section before reading its values. toString nests each section's
 * own toString.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AndroidKeyValues {
    
    @JsonProperty("ANALYTICS")
    public AnalyticsSettings analytics;

    @JsonProperty("DEFAULTSETTINGS")
    public DefaultSettings defaultSettings;

    @JsonProperty("PLAYER")
    public PlayerSettings player;

    @JsonProperty("NETFLIX")
    public NetflixKeyValue netflix;
    
    @JsonProperty("INAPP")
    public InAppSettings inApp;
    
    /**
     * Section read as D2PKeyValues; its channel id is taken through getDtpChannelId rather than
     * the raw string.
     */
    @JsonProperty("D2P")
    public D2PKeyValues dtp;
    
    @JsonProperty("BINGE_WATCHING")
    public BingeWatching bingeWatching;

    @JsonProperty("DIAL_DEVICES")
    public DialDevices dial;

    @JsonProperty("UPDATE")
    public SdkAndVersion version;

    @JsonProperty("AUTH")
    public Auth auth;

    @JsonProperty("BFF")
    public BFF bff;
    
    @Override
    public String toString() {
        return "AndroidKeyValues{" +
                "analytics=" + analytics +
                ", defaultSettings=" + defaultSettings +
                ", player=" + player +
                ", netflix=" + netflix +
                ", inApp=" + inApp +
                ", dtp=" + dtp +
                ", bingeWatching=" + bingeWatching +
                ", dial=" + dial +
                ", version=" + version +
                ", auth=" + auth +
                ", bff=" + bff +
                ']';
    }
}
