/*
 * Sets up a signed POST to AuthenticationService.svc/BuildOIDCAuthRequest and reads the reply as a
 * GVPResponse carrying a BuildOidcAuthResponse.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * <p>Builds an OIDC (OpenID Connect) Authentication Request.</p>
 *
 */
public class BuildOIDCAuthRequest
    extends UniapiRequest<BuildOidcAuthResponse>
{
    public BuildOIDCAuthRequest(GvpSession session)
    {
        super(session);

        servicePath = "AuthenticationService.svc/";
        method = "BuildOIDCAuthRequest";
        httpMethod = "POST";

        // gvpConfiguration is filled by the super call from the session. deviceId keeps its
        // value's case when signed, while acrValues is sent empty and is lowercased like every
        // other unlisted value.
        parameters.put("deviceId", gvpConfiguration.getDeviceId());
        parameters.put("acrValues", "");

        // Unlike the login requests, this one is retried, using the shared GVPRequest.retryCount.
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
    }
    
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<BuildOidcAuthResponse>>(){}.getType();
    }
}
