/*
 * Receives the logout URL and nonce of an OIDC logout request from JSON, with unknown keys
 * ignored.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildOidcLogoutResponse {

    @JsonProperty("LogoutUrl")
    public String logoutUrl;

    @JsonProperty("Nonce")
    public String nonce;
}
