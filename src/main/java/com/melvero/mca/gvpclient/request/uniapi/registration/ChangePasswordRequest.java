/*
 * Builds a single ChangePassword call on the registration service. The session constructor fills
 * the inherited service path, method name, HTTP verb and parameter map, and getType tells the
 * response reader to expect a GVPResponse wrapping a Boolean. Unlike most calls in these files, it
 * sets the verb to POST itself.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class ChangePasswordRequest extends UniapiRequest<Boolean>
{
	public ChangePasswordRequest()
	{
	}

	/**
	 * Both passwords are stored unchanged as parameter values, under the keys currentPassword and
	 * newPassword.
	 */
	public ChangePasswordRequest( GvpSession currentSession, String currentPassword, String newPassword ) {
		super( currentSession );

		// Service Path
		this.servicePath = "RegistrationService.svc/";

		// Service Method
		this.method = "ChangePassword";

		// Http Method
		this.httpMethod = "POST";

		// Parameters
		this.parameters.put("currentPassword", currentPassword);
		this.parameters.put("newPassword", newPassword);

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
