/*
 * Pairs a pid with a URL as read from JSON and ignores any other properties in the payload.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoLinkUrl {

    @JsonProperty("Pid")
    public String pid;

    @JsonProperty("Url")
    public String url;

}
