/*
 * Binds one slot of a personal channel: a slot type code and the list of movies in that slot as
 * SimpleItem entries.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalChannelContents {
	
	@JsonProperty("SlotType")
	public int slotType;

	@JsonProperty("Movies")
	public List<SimpleItem> movies;

	@Override
	public String toString() {
		return "PersonalChannelContents{" +
				"slotType=" + slotType +
				", movie=" + movies +
				'}';
	}
}
