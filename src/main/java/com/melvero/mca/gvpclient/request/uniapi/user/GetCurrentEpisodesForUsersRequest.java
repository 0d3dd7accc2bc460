/*
 * Fetches the current episodes from the user service with no parameters of its own. The reply is
 * read as a GVPResponse holding a List of CurrentEpisode.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.CurrentEpisode;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;
import java.util.List;

public class GetCurrentEpisodesForUsersRequest extends UniapiRequest<List<CurrentEpisode>>
{
	public GetCurrentEpisodesForUsersRequest() {
	}

	/**
	 * Only the path, method and retry policy are set; the parameter map is left as the base
	 * constructor leaves it.
	 */
	public GetCurrentEpisodesForUsersRequest(GvpSession currentSession)
	{
		super( currentSession );

		//Service Path
		this.servicePath = "UserService.svc/";
		//Service Method
		this.method = "GetCurrentEpisodesForUsers";
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

	@Override
	public Type getType()
	{
		return new TypeReference<GVPResponse<List<CurrentEpisode>>>(){}.getType();
	}

}
