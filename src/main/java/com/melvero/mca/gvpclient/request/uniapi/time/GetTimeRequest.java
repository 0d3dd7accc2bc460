/*
 * Calls the time service's GetTime method, sending only the device type. The reply is read as a
 * GVPResponse holding a Long.
 */
package com.melvero.mca.gvpclient.request.uniapi.time;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpConfiguration;

import java.lang.reflect.Type;

public class GetTimeRequest extends UniapiRequest<Long>
{
	public GetTimeRequest() {
	}

	/**
	 * Takes a GvpConfiguration rather than a GvpSession, so this call can be built without a
	 * session.
	 */
	public GetTimeRequest(GvpConfiguration currentSession ) {
		super( currentSession );

		// Service Path
		this.servicePath = "TimeService.svc/";

		// Service Method
		this.method = "GetTime";

		// Parameters
		this.parameters.put( "deviceType", gvpConfiguration.getDeviceTypeString() );

		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

	@Override
	public Type getType()
	{
		return new TypeReference<GVPResponse<Long>>(){}.getType();
	}
}
