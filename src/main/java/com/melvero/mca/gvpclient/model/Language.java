/*
 * Describes a language with id, title, code and ISO code read from JSON; the extra constructors
 * build one directly from an id and code, with or without an ISO code.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Language implements Serializable {

    @JsonProperty("ID")
    public long id;

    @JsonProperty("Title")
    public String title;

    @JsonProperty("Code")
    public String code;

    @JsonProperty("Isocode")
    public String isoCode;

    public Language(){

    }

    /**
     * Takes an int id that widens to the long field; title and isoCode stay null.
     */
    public Language(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public Language(int id, String code, String isoCode) {
        this.id = id;
        this.code = code;
        this.isoCode = isoCode;
    }

    @Override
    public String toString() {
        return "Language [id=" + id + ", title=" + title + ", code=" + code + ", isoCode=" + isoCode + "]";
    }
}
