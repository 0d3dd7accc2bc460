/*
 * Binds a movie's resume point from JSON and exposes it through ResumeItem. getId returns the
 * movie id, and the subtitle and audio selections come back as stored.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.interfaces.ResumeItem;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResumeData implements ResumeItem, Serializable {

	@JsonProperty("DateIns")
	public int dateIns;

	@JsonProperty("MovieId")
	public long movieId;

	@JsonProperty("Time")
	public int time;

	/**
	 * Starts at -1, so getSubtitleId returns -1 when the SubtitleId key is absent.
	 */
	@JsonProperty("SubtitleId")
	public int subtitleId = -1;

	@JsonProperty("AudioCode")
	public String audioCode;

	@Override
	public String getAudioCode() {
		return audioCode;
	}

	/**
	 * Always returns null, whatever the JSON holds; only the numeric subtitleId is kept.
	 */
	@Override
	public String getSubtitleCode() {
		return null;
	}

	@Override
	public int getDateIns() {
		return dateIns;
	}

	/**
	 * The ResumeItem id is the movie id, not an id of the resume record.
	 */
	@Override
	public long getId() {
		return movieId;
	}

	@Override
	public int getSubtitleId() {
		return subtitleId;
	}

	@Override
	public int getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "ResumeData{" +
				"dateIns=" + dateIns +
				", movieId=" + movieId +
				", time=" + time +
				", subtitleId=" + subtitleId +
				", audioCode='" + audioCode + '\'' +
				'}';
	}
}
