package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Class to store a part of global configuration key values
 * <p>
 * This class represents the "LANGUAGE_ORDER" key value of the configuration
 */
@JsonIgnoreProperties(ignoreUnknown =  true)
public class LanguageOrder implements Serializable {

   @JsonProperty("AUDIO")
    public String audio;

    @JsonProperty("SUBTITLE")
    public String subtitle;



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a LanguageOrder, even with
        // the same fields.
        if (o == null || LanguageOrder.class != o.getClass()) return false;
        LanguageOrder that = (LanguageOrder) o;
        // Objects.equals treats two null languages as equal, so two empty instances compare equal.
        return Objects.equals(audio, that.audio) &&
                Objects.equals(subtitle, that.subtitle);
    }

    @Override
    public String toString() {
        return "LanguageOrder [ audio=" + audio + ", subtitle=" +subtitle+ "]";
    }

    public LanguageOrder(String audio, String subtitle) {
        this.audio = audio;
        this.subtitle = subtitle;
    }


    /**
     * for serialization/deserialization
     */
    public LanguageOrder() {}
}
