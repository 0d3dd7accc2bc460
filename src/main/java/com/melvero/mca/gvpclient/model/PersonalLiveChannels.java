/*
 * Binds the user's live channel lists from JSON. The user and favorite lists hold Long channel
 * ids, while the last viewed channel is held as an int.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalLiveChannels {
	
	@JsonProperty("UserLiveChannels")
	public List<Long> userChannels;
	
	@JsonProperty("FavoriteLiveChannels")
	public List<Long> favoriteChannels;
	
	/**
	 * Stays 0 when the LastViewedLiveChannel key is absent.
	 */
	@JsonProperty("LastViewedLiveChannel")
	public int lastChannel;
	
	@Override
	public String toString() {
		return "PersonalLiveChannels [userChannels=" + userChannels
				+ ", favoriteChannels=" + favoriteChannels
				+ ", lastChannel=" + lastChannel + "]";
	}
}
