/*
 * Calls SetMinimumAgeRating on the registration service, sending the device type, a rating id and
 * a PIN. The reply is read as a GVPResponse holding a Boolean.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class SetMinimumAgeRatingRequest extends UniapiRequest<Boolean>
{
	public SetMinimumAgeRatingRequest() {
	}

	public SetMinimumAgeRatingRequest( GvpSession currentSession, int ageRating , String pin) {
		super( currentSession );

		// Service Path
		this.servicePath = "RegistrationService.svc/";

		// Service Method
		this.method = "SetMinimumAgeRating";

		// Parameters
		this.parameters.put( "deviceType", gvpConfiguration.getDeviceTypeString() );
		// The int rating becomes its decimal text, so 12 is sent as "12" under the key
		// ageRatingId.
		this.parameters.put( "ageRatingId", String.valueOf(ageRating) );
		this.parameters.put( "pin", pin );

		// There is no setPriority call, so priority is whatever the base class sets.
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }
}
