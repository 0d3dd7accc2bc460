/*
 * Sets up a signed Uniapi call to the BuildSSORequest method of AuthenticationService.svc, with no
 * parameters of its own, and reads the reply as a plain string.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class GetRegistrationAutologinURL
        extends UniapiRequest<String>
{
    public GetRegistrationAutologinURL(GvpSession session)
    {
        super(session);

        method = "BuildSSORequest";
        servicePath = "AuthenticationService.svc/";

        // Retried with the shared GVPRequest.retryCount, the same policy as the OIDC build
        // requests.
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
    }

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<String>>(){}.getType();
    }
}
