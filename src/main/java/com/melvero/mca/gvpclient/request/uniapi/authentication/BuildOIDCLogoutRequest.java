/*
 * Sets up a signed POST to AuthenticationService.svc/BuildOIDCLogoutRequest. It sends the
 * configured device id and, when the session has an access token, that token, and it reads the
 * reply as a BuildOidcLogoutResponse.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * <p>Builds an OIDC (OpenID Connect) Logout Request.</p>
 *
 */
public class BuildOIDCLogoutRequest
    extends UniapiRequest<BuildOidcLogoutResponse>
{
    public BuildOIDCLogoutRequest(GvpSession session)
    {
        super(session);

        servicePath = "AuthenticationService.svc/";
        method = "BuildOIDCLogoutRequest";
        httpMethod = "POST";

        // The key is lowercased to "deviceid" in the signed query, but its value keeps its case
        // because deviceId is listed in UniapiConstants.
        parameters.put("deviceId", gvpConfiguration.getDeviceId());

        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
    }

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<BuildOidcLogoutResponse>>(){}.getType();
    }
}
