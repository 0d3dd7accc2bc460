/*
 * Carries the detail part of a live program from JSON: description, age rating, image lists, genre
 * ids, and series and episode information.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.app.Image;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveProgramDetails {

    /**
     * The explicit 0L equals the default long value, so an absent "EpgType" or "EpgSeriesId" reads
     * as 0 either way.
     */
    @JsonProperty("EpgType")
    public long epgType = 0L;

    @JsonProperty("Description")
    public String description;

    @JsonProperty("InstanceAgeRating")
    public int ageRating;

    @JsonProperty("Images")
    public List<Image> images;

    @JsonProperty("ResizableImages")
    public List<Image> resizableImages;

    /**
     * Genre ids only; no genre names are resolved here.
     */
    @JsonProperty("Genres")
    public List<Integer> genres;

    @JsonProperty("EpgProgramType")
    public int epgProgramType;

    @JsonProperty("EpgSeriesId")
    public long epgSeriesId = 0L;

    @JsonProperty("EpgSeriesName")
    public String epgSeriesName;

    @JsonProperty("EpgEpisodeTitle")
    public String epgEpisodeTitle;

    @JsonProperty("EpgSeasonNumber")
    public int epgSeasonNumber;

    @JsonProperty("EpgEpisodeNumber")
    public int epgEpisodeNumber;

    public List<Staff> staff;

    public LiveProgramDetails() {
        // do not delete
    }

    /**
     * The text leaves out staff, genres, resizableImages, and the EPG type, program type and
     * series id.
     */
    @Override
    public String toString() {
        return "LiveProgramDescription [ description=" + description + ", ageRating=" + ageRating + ", images=" + images + ", episodeNumber="
                + epgEpisodeNumber + ", epgSeasonNumber=" + epgSeasonNumber + ", epgEpisodeTitle=" + epgEpisodeTitle + ", epgSeriesName=" + epgSeriesName + "]";
    }

}
