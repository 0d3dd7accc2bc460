/*
 * Describes one audio or text track together with its Language. It is filled by Jackson from JSON,
 * by copying fields from a QuadezoContent in getSubtitle, or from a single id through the int
 * constructors.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContent;

import app.gvp.util.ListStringUtils;

import java.io.Serializable;

/**
 * Describes an audio/text track for a content
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Subtitle implements Serializable {

    @JsonProperty(value = "ID")
    public long id;

    @JsonProperty(value = "Language")
    public Language language;

    @JsonProperty(value = "Extension")
    public String extension;

    @JsonProperty(value = "URL")
    public String url;

    /**
     * Declared explicitly because the other constructors would otherwise remove the no-argument
     * constructor that Jackson needs to instantiate the class.
     */
    public Subtitle() {

    }

    public static Subtitle getSubtitle(QuadezoContent content) {
        // Returns null when content or its pid is missing, so callers must check the result. In
        // this mapping, title goes to extension and shortDescription becomes the language title.
        if (content != null && content.pid != null) {
            Subtitle subtitle = new Subtitle();
            subtitle.id = ListStringUtils.parseId(content.pid);
            subtitle.extension = content.title;
            subtitle.url = content.url;
            Language language = new Language();
            language.code = content.languageCode;
            language.isoCode = content.isoLanguageCode;
            language.title = content.shortDescription;
            subtitle.language = language;

            return subtitle;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "Subtitle [id=" + id + ", language=" + language + "]";
    }

    /**
     * The same idTraffic number is used as the subtitle id and is also passed to the Language
     * constructor.
     */
    public Subtitle(int idTraffic, String title) {
        this.id = idTraffic;
        this.language = new Language(idTraffic, title);
    }

    public Subtitle(int idTraffic, String isoLanguageCode, String title) {
        this.id = idTraffic;
        this.language = new Language(idTraffic, isoLanguageCode, title);
    }

}
