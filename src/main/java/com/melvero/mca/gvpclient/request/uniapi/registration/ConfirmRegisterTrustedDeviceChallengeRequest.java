/*
 * Builds the call that confirms a trusted-device challenge. It sends the challenge text and a
 * friendly name to the web-only registration service path, not the plain registration path that
 * the other device calls use. The reply is read as a GVPResponse holding a Boolean.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class ConfirmRegisterTrustedDeviceChallengeRequest extends UniapiRequest<Boolean>
{
	public ConfirmRegisterTrustedDeviceChallengeRequest() {
	}

	public ConfirmRegisterTrustedDeviceChallengeRequest( GvpSession currentSession, String challenge, String friendlyName) {
		super( currentSession );

		// Service Path
		this.servicePath = "WebOnlyRegistrationService.svc/";

		// Service Method
		this.method = "ConfirmRegisterTrustedDeviceChallenge";

		// Parameters
		parameters.put( "friendlyName", friendlyName );
		parameters.put( "challenge", challenge );

		this.setPriority(0);
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
    @Override
    public Type getType()
    {
        // The anonymous subclass lets Jackson keep the generic argument at runtime, so the full
        // GVPResponse<Boolean> type is returned rather than the erased class.
        return new TypeReference<GVPResponse<Boolean>>(){}.getType();
    }
}
