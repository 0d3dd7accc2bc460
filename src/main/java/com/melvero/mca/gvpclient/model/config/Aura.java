/*
 * Holds three string settings bound by Jackson from a JSON object, ignoring unknown keys; each
 * stays null when its key is absent.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class Aura {

    @JsonProperty("AURA_API_KEY")
    public String apiKey;

    @JsonProperty("AURA_TOKEN_URL")
    public String tokenUrl;

    @JsonProperty("PRIVACY_POLICY")
    public String privacyPolicy;

    @Override
    public String toString(){
        return "Aura [ apiKey=" 
            + apiKey
            + ", tokenUrl=" + tokenUrl
            + ", privacyPolicy=" + privacyPolicy
            + "]";
    }
}
