/*
 * Holds a distributor's id and title read from JSON; it implements Serializable, and Jackson uses
 * the no-arg constructor to create an instance before setting the fields.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Distributor implements Serializable {

    @JsonProperty("ID")
    public long id;

    @JsonProperty("Title")
    public String title;

    public Distributor() {
    }

    @Override
    public String toString() {
        return "Distributor [id=" + id + ", title='" + title + "']";
    }
}
