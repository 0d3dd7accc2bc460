/*
 * Holds one integer type setting bound from JSON by Jackson; authType stays at UNDEFINED, -1, when
 * AUTH_TYPE is missing.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class Auth {

    public final int UNDEFINED = -1;
    
    @JsonProperty ("AUTH_TYPE")
    public int authType = UNDEFINED;
    
    @Override
    public String toString () {
        return "Auth [ authType=" + authType + "]";
    }
}
