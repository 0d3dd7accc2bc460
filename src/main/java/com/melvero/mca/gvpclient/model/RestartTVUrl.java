/*
 * Binds the single Url field returned for restarting a TV program.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestartTVUrl {
	
	@JsonProperty("Url")
	public String url;
}
