package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The playback URL of a network recording (NetworkPvrService GetRecordingUrl).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecordingUrl {

    @JsonProperty("Url")
    public String url;
}
