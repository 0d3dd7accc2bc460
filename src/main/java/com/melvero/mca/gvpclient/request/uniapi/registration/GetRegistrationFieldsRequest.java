/*
 * Requests the registration fields for this device, identified by the device type and instance id
 * read from the inherited configuration. The reply is read as a GVPResponse holding a List of
 * Field.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.Field;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;
import java.util.List;

public class GetRegistrationFieldsRequest extends UniapiRequest<List<Field>>
{
	public GetRegistrationFieldsRequest() {
	}

	public GetRegistrationFieldsRequest( GvpSession currentSession) {
		super( currentSession );

		// Service Path
		this.servicePath = "RegistrationService.svc/";

		// Service Method
		this.method = "GetRegistrationFields";

		// Parameters
		this.parameters.put("deviceType", gvpConfiguration.getDeviceTypeString());
		this.parameters.put("instanceId", gvpConfiguration.getInstanceIdString());
		// Sent as the literal string "false", not as a boolean.
		this.parameters.put("forModifyUser", "false");

		this.setPriority(0);
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<List<Field>>>(){}.getType();
    }

}
