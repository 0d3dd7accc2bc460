/*
 * Calls the registration service's GetAllTrustedDevices method. The constructor puts nothing into
 * the parameter map, and getType maps the reply to a GVPResponse wrapping one TrustedDevices
 * object.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.TrustedDevices;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class GetAllTrustedDevicesRequest extends UniapiRequest<TrustedDevices>
{
	/**
	 * Sets no service path or method, so an instance made this way carries only the base class
	 * defaults.
	 */
	public GetAllTrustedDevicesRequest() {
	}

	public GetAllTrustedDevicesRequest( GvpSession currentSession) {
		super( currentSession );

		// Service Path
		this.servicePath = "RegistrationService.svc/";

		// Service Method
		this.method = "GetAllTrustedDevices";

		this.setPriority(0);
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<TrustedDevices>>(){}.getType();
    }
}
