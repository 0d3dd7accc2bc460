/*
 * Changes the PIN of one PIN type through the user service, sending the type, the current PIN and
 * the new PIN. The reply is read as a GVPResponse holding a Boolean.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class ChangePinRequest extends UniapiRequest<Boolean>
{
	public ChangePinRequest() {
	}

	public ChangePinRequest( GvpSession currentSession, PinType pinType , String pin, String newPin) {
		super( currentSession );

		// Service Path
		this.servicePath = "UserService.svc/";

		// Service Method
		this.method = "ChangePin";

		// Parameters
		this.parameters.put( "pinType", String.valueOf(pinType.value()) );
		this.parameters.put( "pin", pin );
		// Both PINs are sent as the given strings; the constructor does no length or format check.
		this.parameters.put( "newPin", newPin );

		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }
}
