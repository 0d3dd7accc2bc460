/*
 * Sets up a signed POST to AuthenticationService.svc/RecoverPassword that sends a user name with
 * the device type and instance id, and reads a Boolean from the reply. Construction from a
 * configuration delegates to configure, which sets the service, method, parameters and a no-retry
 * policy.
 */
package com.melvero.mca.gvpclient.request.uniapi.authentication;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

/**
 * <p>Requests the password recovery for a user name. Returns a {@link GVPResponse} containing
 * a boolean.</p>
 *
 */
public class RecoverPasswordRequest
    extends UniapiRequest<Boolean>
{
    public RecoverPasswordRequest()
    {
    }

    public RecoverPasswordRequest(GvpConfiguration gvpConfiguration, final String userName)
    {
        // Without a session, token remains null, so the signed query carries no token.
        super(gvpConfiguration);
        configure(userName);
    }
    
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }

    /**
     * Uses gvpConfiguration, which therefore has to be set first; the userName value is signed
     * with its case kept.
     */
    public final void configure(final String userName)
    {
        servicePath = "AuthenticationService.svc/";
        method = "RecoverPassword";
        httpMethod = "POST";
        parameters.put("deviceType", gvpConfiguration.getDeviceTypeString());
        parameters.put("instanceId", gvpConfiguration.getInstanceIdString());
        parameters.put("userName", userName);

        setRetryPolicy(new GVPNoRetryPolicy());
    }
}
