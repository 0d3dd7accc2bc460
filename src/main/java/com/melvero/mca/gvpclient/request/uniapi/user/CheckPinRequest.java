/*
 * Checks a PIN for one PIN type through the user service, sending the type and the PIN. The reply
 * is read as a GVPResponse holding a Boolean.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class CheckPinRequest extends UniapiRequest<Boolean>
{
	public CheckPinRequest() {
	}

	public CheckPinRequest( GvpSession currentSession, PinType pinType , String pin) {
		super( currentSession );

		// Service Path
		this.servicePath = "UserService.svc/";

		// Service Method
		this.method = "CheckPin";

		// Parameters
		this.parameters.put( "pinType", String.valueOf(pinType.value()) );
		this.parameters.put( "pin", pin );

		// There is no setPriority call, unlike the trusted-device calls, so priority keeps the
		// base class value.
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }
}
