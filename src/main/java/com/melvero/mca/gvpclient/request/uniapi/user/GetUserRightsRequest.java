/*
 * Fetches one page of user rights from the user service. startIndex and pageSize go to the
 * paginated base, and getType decodes a GVPResponse holding a GVPPaginatedList of UserRight.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiPaginatedRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

public class GetUserRightsRequest extends UniapiPaginatedRequest<UserRight>
{
	public GetUserRightsRequest() {
	}

	/**
	 * No filter parameters are added, so the only inputs are the session and the paging values
	 * passed to super.
	 */
	public GetUserRightsRequest( GvpSession currentSession, int startIndex, int pageSize) {
		super( currentSession, startIndex, pageSize );

		//Service Path
		this.servicePath = "UserService.svc/";
		//Service Method
		this.method = "GetUserRights";

		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

	// Override getType to create a TypeReference to the response object
	@Override
	public Type getType()
	{
		return new TypeReference<GVPResponse<GVPPaginatedList<UserRight>>>(){}.getType();
	}
}
