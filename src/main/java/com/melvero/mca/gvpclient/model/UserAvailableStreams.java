/*
 * Wraps the LiveChannelStreamsCollection list from JSON as a single field; unknown keys are
 * ignored and toString prints the list.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAvailableStreams {

    @JsonProperty(value = "LiveChannelStreamsCollection")
    public List<LiveChannelStreams> collection;

    @Override
    public String toString() {
        return "UserAvailableStreams [collection=" + collection + "]";
    }

}
