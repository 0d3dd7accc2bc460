/*
 * Sets up a signed Uniapi call to AuthenticationService.svc/GetAmazonToken that adds no parameters
 * of its own beyond the session token, and reads an AmazonToken from the reply.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.AmazonToken;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * <p>Gets the token required for Amazon service
 * authentication.</p>
 *
 */
public class GetAmazonTokenRequest
    extends UniapiRequest<AmazonToken>
{
    /**
     * Leaves servicePath and method unset, so both must be assigned before the service URL is
     * built.
     */
    public GetAmazonTokenRequest()
    {
        super();
    }

    public GetAmazonTokenRequest(GvpSession session)
    {
        super(session);

        servicePath = "AuthenticationService.svc/";
        method = "GetAmazonToken";

        setRetryPolicy(new GVPNormalRetryPolicy());
    }
    
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<AmazonToken>>(){}.getType();
    }
}
