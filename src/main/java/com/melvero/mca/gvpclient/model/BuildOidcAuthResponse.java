/*
 * Receives the authorization URL and nonce of an OIDC auth request from JSON; it implements
 * Serializable so instances can go through Java serialization.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildOidcAuthResponse implements Serializable {

    @JsonProperty("authUrl")
    public String authUrl;

    @JsonProperty("nonce")
    public String nonce;
}
