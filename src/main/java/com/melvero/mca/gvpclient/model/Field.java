/*
 * Describes one form field from JSON: a title, a field code, and the validation regex and mask
 * sent with it.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Field {

    @JsonProperty("ID")
    public int id;

    @JsonProperty("Title")
    public String title;

    @JsonProperty("Field")
    public int field;

    /**
     * Stored as raw strings; this class neither compiles the regex nor applies the mask.
     */
    @JsonProperty("ValidationRegex")
    public String validationRegex;

    @JsonProperty("ValidationMask")
    public String validationMask;

    public Field() {
    }

    @Override
    public String toString() {
        return "Field [id=" + id + ", title=" + title + ", field=" + field + ", validationRegex=" + validationRegex
                + ", validationMask=" + validationMask + "]";
    }

}
