package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A notification interest of the instance or of the user (InterestService).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Interest {

    @JsonProperty("ID")
    public int id;

    @JsonProperty("Name")
    public String name;
}
