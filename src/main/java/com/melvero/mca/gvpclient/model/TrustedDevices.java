/*
 * Holds the device list read from the List key together with the Current and Maximum counts sent
 * alongside it. The counts are stored as received and are not computed from the list.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrustedDevices {

    @JsonProperty(value = "List")
    public List<Device> devices;

    @JsonProperty(value = "Current")
    public int current;

    @JsonProperty(value = "Maximum")
    public int maximum;

    @Override
    public String toString() {
        return "TrustedDevices [current=" + current + ", maximum=" + maximum + ", devices=" + devices + "]";
    }

}
