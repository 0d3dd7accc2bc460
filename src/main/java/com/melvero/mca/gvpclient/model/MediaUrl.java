/*
 * Holds the playback block of a Media bound from JSON: the stream url, the license server address
 * read from the LA_URL key, CustomData, expiry, a concurrence token and resume state.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaUrl implements Serializable {
	/**
	 * Media.getToken returns this value, not concurrenceToken.
	 */
	@JsonProperty("CustomData")
	public String customData;
	
	@JsonProperty("Expiration")
	public long expiration;
	
	@JsonProperty("MediaInfo")
	public String mediaInfo;
	
	@JsonProperty("ConcurrenceToken")
	public String concurrenceToken;
	
	@JsonProperty("Resume")
	public ResumeData resumeData;
	
	@JsonProperty("Url")
	public String url;
	
	@JsonProperty("LA_URL")
	public String licenseServerUrl;
	
	@Override
	public String toString() {
		return "MediaUrl [Url=" + url + ", Expiration=" + expiration
				+ ", MediaInfo=" + mediaInfo + ", ConcurrenceToken="
				+ concurrenceToken + ", Resume=" + resumeData
				+ ", CustomData=" + customData + ", la_url="
				+ licenseServerUrl + "]";
	}
}
