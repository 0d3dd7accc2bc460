/*
 * Holds one flag bound by Jackson from SHOW_ONLY_SUBSCRIBED_BY_DEFAULT; the boolean default makes
 * it false when the key is absent, and unknown keys are ignored.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class CommercialOffer {

    @JsonProperty ("SHOW_ONLY_SUBSCRIBED_BY_DEFAULT")
    public boolean showOnlySubscribedByDefault;

    @Override
    public String toString() {
        return "CommercialOffer{" +
                "showOnlySubscribedByDefault=" + showOnlySubscribedByDefault +
                '}';
    }
}
