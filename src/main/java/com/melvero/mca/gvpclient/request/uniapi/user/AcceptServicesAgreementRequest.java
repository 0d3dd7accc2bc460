/*
 * Accepts the agreements of several services in one call: the ids are joined into one serviceIds
 * parameter for the user service. getType decodes the reply as a GVPResponse holding a List of
 * UserService.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.AcceptServices;
import com.melvero.mca.gvpclient.model.UserService;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class AcceptServicesAgreementRequest extends UniapiRequest<List<AcceptServices>>
{
	public AcceptServicesAgreementRequest() {
	}

	// Accept Multiple Service
	public AcceptServicesAgreementRequest( GvpSession currentSession, long[] services )
	{
		super( currentSession );

		//Service Path
		this.servicePath = "UserService.svc/";
		//Service Method
		this.method = "AcceptServicesAgreement";
		//Parameters
		this.parameters.put( "serviceIds", ListStringUtils.joinLongs( services) );
		this.setPriority(0);
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

    // Override getType to create a TypeReference to the response object
	@Override
	public Type getType()
	{
		return new TypeReference<GVPResponse<List<UserService>>>(){}.getType();
	}

}
