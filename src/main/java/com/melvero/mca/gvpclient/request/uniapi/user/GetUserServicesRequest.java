/*
 * Describes a GetUserServices call under UserService.svc/ that yields a list of UserService
 * entries, with priority 0 and GVPNoRetryPolicy, which allows zero retries.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.UserService;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;
import java.util.List;

public class GetUserServicesRequest extends UniapiRequest<List<UserService>> 
{
	public GetUserServicesRequest()
    {
		super();
    }
	
	@Override
	public Type getType() 
	{
		// The anonymous TypeReference subclass keeps the full generic type
		// GVPResponse<List<UserService>>, which a plain class literal would lose.
		return new TypeReference<GVPResponse<List<UserService>>>() {}.getType();
	}
	
	public GetUserServicesRequest(GvpSession gvpSession) 
	{
		super(gvpSession);
	
		servicePath = "UserService.svc/";
		method = "GetUserServices";
		setPriority(0);
		
		/*
		 * Se desactiva realizar reintentos
		 */
		setRetryPolicy(new GVPNoRetryPolicy());
	}
}
