/*
 * Wraps the list of autocomplete hits from a JSON response; hits stays null when the "hits" key is
 * missing.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Autocomplete {

    @JsonProperty("hits")
    public List<Hit> hits;

    @Override
    public String toString() {
        return "Autocomplete [ hits=" + hits + "]";
    }

}
