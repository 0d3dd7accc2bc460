/*
 * Pairs a challenge string with a URL, both read as-is from JSON; unknown keys are ignored and
 * absent keys leave nulls.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChallengeCode {

    @JsonProperty("Challenge")
    public String challenge;

    @JsonProperty("Url")
    public String url;

    @Override
    public String toString() {
        return "ChallengeCode [Challenge=" + challenge + ", Url=" + url + "]";
    }

}
