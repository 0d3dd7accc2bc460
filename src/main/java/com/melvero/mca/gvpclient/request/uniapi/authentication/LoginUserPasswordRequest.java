/*
 * Sets up a signed POST to AuthenticationService.svc/LoginUserPassword with the device type,
 * instance id, user name and password, and reads an AccessToken from the reply.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

/**
 * <p>Logs in the user with user name and password.
 * Returns a {@link GVPResponse} containing an {@link AccessToken}.</p>
 *
 */
public class LoginUserPasswordRequest
    extends UniapiRequest<AccessToken>
{
    public LoginUserPasswordRequest()
    {
        super();
    }

    public LoginUserPasswordRequest(GvpConfiguration gvpConfiguration, String user, String password)
    {
        // Taking a configuration instead of a session leaves token null, so no token is signed
        // into the query.
        super(gvpConfiguration);
        
        servicePath = "AuthenticationService.svc/";
        method = "LoginUserPassword";
        httpMethod = "POST";
        parameters.put("deviceType", this.gvpConfiguration.getDeviceTypeString());
        parameters.put("instanceId", this.gvpConfiguration.getInstanceIdString());
        // userName and password are in the case-sensitive list, so only their keys are lowercased
        // in the signed query; the deviceType and instanceId values are lowercased as well.
        parameters.put("userName", user);
        parameters.put("password", password);

        setRetryPolicy(new GVPNoRetryPolicy());
    }

    /**
     * Lets tests replace POST with another HTTP method.
     */
    @VisibleForTesting
    public void setHTTPMethod(String method) { httpMethod = method; }
    
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<AccessToken>>(){}.getType();
    }
}
