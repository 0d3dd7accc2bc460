/*
 * Identifies the current episode by its series, season and episode ids, each read as a long from
 * JSON and 0 when the key is absent.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentEpisode {

    @JsonProperty("EpisodeId")
    public long episodeId;

    @JsonProperty("SeasonId")
    public long seasonId;

    @JsonProperty("SeriesId")
    public long seriesId;

    @Override
    public String toString() {
        return "CurrentEpisode [seriesId=" + seriesId + ", seasonId=" + seasonId + ", episodeId=" + episodeId + "]";
    }

}
