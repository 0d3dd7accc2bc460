/*
 * Carries a token string and its expiration read from JSON, and reports the token as expired a
 * fixed margin before that expiration is actually reached.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.aura.profile.GvpConfiguration;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessToken {

    public static final int TOKEN_EXPIRATION_MARGIN_SECS = 60; //seconds

    @JsonProperty("Expiration")
    public long expiration;

    @JsonProperty("Token")
    public String token;

    public AccessToken() {
    }

    public AccessToken(String token, long expiration) {
        this.token = token;
        this.expiration = expiration;
    }

    /**
     * Compares against GvpConfiguration.getServerTimeSeconds() plus TOKEN_EXPIRATION_MARGIN_SECS,
     * so a token counts as expired early: with expiration 1000, a server time of 940 gives 1000 <
     * 1000, false, while 941 gives 1000 < 1001, true.
     */
    public boolean isExpired() {
        return expiration < GvpConfiguration.getServerTimeSeconds() + TOKEN_EXPIRATION_MARGIN_SECS;
    }

    @Override
    public String toString() {
        return "AccessToken [Expiration=" + expiration + ", Token=" + token + "]";
    }


}
