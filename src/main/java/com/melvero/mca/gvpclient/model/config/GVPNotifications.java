/*
 * Wraps a DefaultSettings section bound from DEFAULTSETTINGS, the same class AndroidKeyValues
 * uses; the field is null when the section is absent.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GVPNotifications {

    @JsonProperty("DEFAULTSETTINGS")
    public DefaultSettings defaultSettings;

    @Override
    public String toString(){
        return "GVPNotifications [ DefaultSettings=" + defaultSettings + "]";
    }
}
