/*
 * Holds four feature switches bound by Jackson from a JSON object, ignoring unknown keys; each is
 * a primitive boolean, so a missing key reads as false and cannot be told apart from an explicit
 * false.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureToggles {

    @JsonProperty("BINGE_WATCHING_ENABLED")
    public boolean bingeWatchingEnabled;

    @JsonProperty("AURA_ENABLED")
    public boolean auraEnabled;

    @JsonProperty("CPVR_ENABLED")
    public boolean cpvrEnabled;

    @JsonProperty("RPVR_ENABLED")
    public boolean rpvrEnabled;

    @Override
    public String toString() {
        return "FeatureToggles{" +
                "bingeWatchingEnabled=" + bingeWatchingEnabled +
                ", auraEnabled=" + auraEnabled +
                ", cpvrEnabled=" + cpvrEnabled +
                ", rpvrEnabled=" + rpvrEnabled +
                '}';
    }
}
