/*
 * Binds one tag attached to a movie. The raw tag type is turned into a TagType, and the tag value
 * is read as a boolean on demand.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.TagType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MovieTag {
	
	@JsonProperty("MovieId")
	public long movieId;
	
	@JsonProperty("MovieType")
	public int movieType;
	
	@JsonProperty("RequiresPin")
	public boolean requiresPin;
	
	@JsonProperty("TagType")
	public int tagType; // Ver enumerado TagType

	@JsonProperty("TagValue")
	public String tagValue;

	@Override
	public String toString() {
		return "MovieTag{" +
				"movieId=" + movieId +
				", movieType=" + movieType +
				", requiresPin=" + requiresPin +
				", tagType=" + tagType +
				", tagValue='" + tagValue + '\'' +
				'}';
	}

	/**
	 * Converts the raw code on each call; nothing is cached.
	 */
	public TagType type() {
		return TagType.fromInt(tagType);
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; null or any other text gives
	 * false.
	 */
	public boolean value() {
		return Boolean.valueOf(tagValue);
	}
}
