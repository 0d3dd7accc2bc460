/*
 * One autocomplete suggestion from the "hits" array of Autocomplete: the matched text with its
 * match type and item type as plain strings.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Hit {

    @JsonProperty("hit")
    public String hit;

    @JsonProperty("matchType")
    public String matchType;

    @JsonProperty("itemType")
    public String itemType;

    @Override
    public String toString() {
        return "Hit [ hit=" + hit + ", itemType=" + itemType + ", matchType=" + matchType + "]";
    }

}
