/*
 * Removes a trusted device, named by its type id and device id, through the registration service.
 * The reply is read as a GVPResponse holding a Boolean.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class RemoveTrustedDeviceRequest extends UniapiRequest<Boolean>
{
	public RemoveTrustedDeviceRequest() {
	}

	/**
	 * The two ids are the only parameters. No friendly name or token is sent, unlike the register
	 * and modify calls.
	 */
	public RemoveTrustedDeviceRequest( GvpSession currentSession, String trustedDeviceTypeId, String trustedDeviceId) {
		super( currentSession );

		// Service Path
		this.servicePath = "RegistrationService.svc/";

		// Service Method
		this.method = "RemoveTrustedDevice";

		// Parameters
		this.parameters.put("trustedDeviceTypeId", trustedDeviceTypeId);
		this.parameters.put("trustedDeviceId", trustedDeviceId);

		this.setPriority(0);
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }
}
