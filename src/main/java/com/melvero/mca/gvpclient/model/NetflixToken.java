/*
 * Holds a token and a method-of-payment string bound from JSON; toString prints only the token.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NetflixToken {
	public static final int TOKEN_EXPIRATION_MARGIN_SECS = 60;
	
	/**
	 * Starts as an empty string, so it keeps that value when the MoP key is absent.
	 */
	@JsonProperty("MoP")
	public String methodOfPayment = "";
	
	@JsonProperty("Token")
	public String token;

	@Override
	public String toString() {
		return "AccessToken [Token=" + token + "]";
	}
}
