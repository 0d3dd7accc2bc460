/*
 * Groups the live streams of one live channel, read from JSON with the channel id under
 * "LiveChannelID" and the streams as LiveStream objects.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.app.LiveStream;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveChannelStreams {

    @JsonProperty("LiveChannelID")
    public long id;

    @JsonProperty("LiveStreamList")
    public List<LiveStream> streams;

    public LiveChannelStreams() {
    }

    @Override
    public String toString() {
        return "LiveChannelStream [id=" + id + ", streams=" + streams + "]";
    }

}
