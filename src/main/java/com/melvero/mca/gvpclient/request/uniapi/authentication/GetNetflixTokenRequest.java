/*
 * Sets up a signed Uniapi call to AuthenticationService.svc/GetNetflixToken with a channel, an
 * error URL and an expiry time, and reads a NetflixToken from the reply.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.NetflixToken;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * <p>Gets the token and data required for Netflix service
 * authentication.</p>
 *
 */
public class GetNetflixTokenRequest
        extends UniapiRequest<NetflixToken>
{
    public GetNetflixTokenRequest()
    {
        super();
    }

    public GetNetflixTokenRequest(GvpSession session,
                                  String tokenErrorUrl,
                                  long expirationTimeInSeconds)
    {
        super(session);

        servicePath = "AuthenticationService.svc/";
        method = "GetNetflixToken";

        // channel is not in the case-sensitive list, so "Mobile" is signed as "mobile";
        // tokenErrorUrl is in the list and keeps its case.
        parameters.put("channel", "Mobile");
        parameters.put("tokenErrorUrl", tokenErrorUrl);
        // The expiry is sent as a decimal string of seconds, so 3600 becomes "3600".
        parameters.put("expirationTime", String.valueOf(expirationTimeInSeconds));

        setRetryPolicy(new GVPNormalRetryPolicy());
    }
    
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<NetflixToken>>(){}.getType();
    }
}
