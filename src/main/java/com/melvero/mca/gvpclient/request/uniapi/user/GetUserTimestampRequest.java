/*
 * Requests the user's timestamp as a Long from GetUserTimestamp under UserService.svc/, with
 * priority 0 and GVPNormalRetryPolicy, which uses GVPRequest.retryCount and a 250 ms backoff step.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class GetUserTimestampRequest extends UniapiRequest<Long>
{
	public GetUserTimestampRequest()
    {
		super();
    }
	
	@Override
	public Type getType() 
	{
		return new TypeReference<GVPResponse<Long>>() {}.getType();
	}
	
	public GetUserTimestampRequest(GvpSession gvpSession) 
	{
		super(gvpSession);
		
		servicePath = "UserService.svc/";
		method = "GetUserTimestamp";
		// cacheKey is assigned after servicePath and method, so getDefaultQueryString runs once
		// those fields hold this request's values.
		cacheKey = getDefaultQueryString();
		setPriority(0);
		setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250));
	}
}
