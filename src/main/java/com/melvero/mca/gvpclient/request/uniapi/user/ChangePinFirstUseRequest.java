/*
 * Sets the first-use flag of one PIN type through the user service, sending the PIN type's value()
 * and the flag as text. The reply is read as a GVPResponse holding a Boolean.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class ChangePinFirstUseRequest extends UniapiRequest<Boolean>
{
	public ChangePinFirstUseRequest() {
	}

	public ChangePinFirstUseRequest( GvpSession currentSession, PinType pinType , boolean value) {
		super( currentSession );

		// Service Path
		this.servicePath = "UserService.svc/";

		// Service Method
		this.method = "ChangePinFirstUse";

		// Parameters
		this.parameters.put( "pinType", String.valueOf(pinType.value()) );
		this.parameters.put( "value", String.valueOf(value) );

		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }
}
