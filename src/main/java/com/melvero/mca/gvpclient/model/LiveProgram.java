/*
 * Describes a live program entry: id, name, a reduced description and a nested LiveProgramDetails
 * object that carries the fuller data.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveProgram {

    @JsonProperty("ID")
    public long id;

    @JsonProperty("Name")
    public String name;

    @JsonProperty("ReducedDescription")
    public String shortDescription;

    @JsonProperty("Details")
    public LiveProgramDetails details;

    /**
     * Jackson creates the instance through this no-arg constructor before setting the fields.
     */
    public LiveProgram() {
        //do not delete
    }

    @Override
    public String toString() {
        return "SubLiveProgram [id=" + id + ", name=" + name + ", description=" + shortDescription + ", details=" + details + "]";
    }

}
