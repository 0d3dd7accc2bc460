/*
 * Binds a producer's id and title from JSON; it is Serializable so it can travel with serialized
 * objects.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Producer implements Serializable {
	@JsonProperty("ID")
	public long id;

	@JsonProperty("Title")
	public String title;

	@Override
	public String toString() {
		return "Producer{" +
				"id=" + id +
				", title='" + title + '\'' +
				'}';
	}
}
