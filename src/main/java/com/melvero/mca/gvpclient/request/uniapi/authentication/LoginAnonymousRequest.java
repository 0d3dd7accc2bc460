/*
 * Sets up a signed POST to AuthenticationService.svc/LoginAnonymous that sends the device type and
 * instance id from a configuration, and reads an AccessToken from the reply.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

/**
 * <p>Logs in the user with anonymous credentials.
 * Returns a {@link GVPResponse} containing an {@link AccessToken}.</p>
 *
 */
public class LoginAnonymousRequest
    extends UniapiRequest<AccessToken>
{
    public LoginAnonymousRequest()
    {
        super();
    }

    public LoginAnonymousRequest(GvpConfiguration gvpConfiguration)
    {
        // Built from a configuration rather than a session, so token stays null and no token
        // parameter joins the signed query.
        super(gvpConfiguration);

        servicePath = "AuthenticationService.svc/";
        method = "LoginAnonymous";
        httpMethod = "POST";
        // Neither key is case-sensitive, so both values are lowercased when signed.
        parameters.put("deviceType", this.gvpConfiguration.getDeviceTypeString());
        parameters.put("instanceId", this.gvpConfiguration.getInstanceIdString());

        setRetryPolicy(new GVPNoRetryPolicy());
    }

    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<AccessToken>>(){}.getType();
    }
}
