/*
 * Sets up a signed POST to AuthenticationService.svc/LoginTrustedDevice that sends the device
 * type, instance id and a device id, and reads an AccessToken from the reply. The configuration
 * constructor passes the configuration's own device id to configure, which fills in the service,
 * method, parameters and a no-retry policy.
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
 * <p>Logs in the user with trusted device ID.
 * Returns a {@link GVPResponse} containing an {@link AccessToken}.</p>
 *
 */
public class LoginTrustedDeviceRequest
    extends UniapiRequest<AccessToken>
{
    public LoginTrustedDeviceRequest()
    {
    }

    public LoginTrustedDeviceRequest(GvpConfiguration gvpConfiguration)
    {
        super(gvpConfiguration);
        configure(gvpConfiguration.getDeviceId());
    }
    
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<AccessToken>>(){}.getType();
    }

    /**
     * Declared final so that a subclass cannot change what the constructor runs. It reads
     * gvpConfiguration, so a configuration must be set before this is called.
     */
    public final void configure(String deviceId)
    {
        servicePath = "AuthenticationService.svc/";
        method = "LoginTrustedDevice";
        httpMethod = "POST";
        parameters.put("deviceType", gvpConfiguration.getDeviceTypeString());
        parameters.put("instanceId", gvpConfiguration.getInstanceIdString());
        parameters.put("deviceId", deviceId);

        setRetryPolicy(new GVPNoRetryPolicy());
    }
}
