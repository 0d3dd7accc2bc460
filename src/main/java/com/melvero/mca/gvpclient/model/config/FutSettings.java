/*
 * Holds two raw strings bound by Jackson from mixed-case keys, unlike the upper-case keys of the
 * other classes here; both stay null when absent and are kept unparsed.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class FutSettings {

    @JsonProperty ("FutDeviceTypes")
    public String futDeviceTypes;

    @JsonProperty ("SettingsPartitions")
    public String settingsPartitions;

    @Override
    public String toString() {
        return "FutSettings{"
                + "futDeviceTypes='"
                + futDeviceTypes
                + '\''
                + ", settingsPartitions='"
                + settingsPartitions
                + '\''
                + '}';
    }
}
