/*
 * Sets up a signed Uniapi call to AuthenticationService.svc/Renew that sends the session's current
 * token and reads a new AccessToken from the reply.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * <p>Renews the access token towards the GVP Uniapi.
 * Returns a {@link GVPResponse} containing an {@link AccessToken}.</p>
 *
 */
public class RenewRequest
    extends UniapiRequest<AccessToken>
{
    public RenewRequest()
    {
    }

    public RenewRequest(GvpSession session)
    {
        // The token is taken from the session here, so a later change to the session's token does
        // not reach this request.
        super(session);
        servicePath = "AuthenticationService.svc/";
        method = "Renew";

        setRetryPolicy(null);
    }
    
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<AccessToken>>(){}.getType();
    }
}
