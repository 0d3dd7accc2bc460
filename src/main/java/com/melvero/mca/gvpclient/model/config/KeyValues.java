/*
 * Root of the deserialized configuration: each JSON key maps to a typed section. isValid then
 * decides whether the result is usable.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store the configuration key values
 * <p>
 * It contains the sub keys:
 *  - global
 *  - gvp.player
 *  - TabAndroid
 *  - SphAndroid
 *  - AndroidTV
 *  - gvp.notifications
 *  - PLAYER
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyValues {

    public KeyValues() {
        // empty
    }

    @JsonProperty("global")
    public Global global;

    @JsonProperty("gvp.player")
    public GVPPlayerSettings gvpPlayer;

    @JsonProperty("TabAndroid")
    public AndroidKeyValues tabAndroid;

    @JsonProperty("SphAndroid")
    public AndroidKeyValues sphAndroid;

    @JsonProperty("AndroidTV")
    public AndroidKeyValues stbAndroid;

    @JsonProperty("gvp.notifications")
    public GVPNotifications gvpNotifications;

    @JsonProperty("PLAYER")
    public PlayerSettings player;

    /**
     * Has no explicit key mapping, unlike the other fields, yet isValid requires it to be
     * non-null.
     */
    public AndroidKeyValues androidKeyValues;

    /**
     * Returns true only when global, gvpPlayer and androidKeyValues are all set and at least one
     * of the three device sections is present. For example, with only sphAndroid present it is
     * still valid. gvpNotifications and player are not checked.
     */
    public boolean isValid(){
        return !(global == null ||
                 gvpPlayer == null ||
                 (tabAndroid == null && sphAndroid == null && stbAndroid == null) ||
                 androidKeyValues == null);
    }

    @Override
    public String toString() {
        // Leaves androidKeyValues out of the text.
        return "KeyValues [ Global="+global+ ", Player="+player +", gvpPlayer=" +gvpPlayer +", TabAndroid="+tabAndroid
                +", SphAndroid="+sphAndroid +", StbAndroid="+stbAndroid+ ", gvpNotifications="+ gvpNotifications +"]";
    }
}
