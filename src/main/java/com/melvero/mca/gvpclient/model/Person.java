/*
 * Binds a person's id and title from JSON, ignoring any other keys.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Person {
	@JsonProperty("ID")
	public long id;
	
	@JsonProperty("Title")
	public String title;
}
