/*
 * Fetches one page of movie tags of the given tag types from the user service. Paging comes from
 * the UniapiPaginatedRequest base, which receives startIndex and pageSize. getType decodes a
 * GVPResponse holding a GVPPaginatedList of MovieTag.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.MovieTag;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiPaginatedRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class GetMoviesTagsRequest extends UniapiPaginatedRequest<MovieTag>
{
	public GetMoviesTagsRequest() {
	}

	public GetMoviesTagsRequest( GvpSession currentSession, TagType[] tagTypes, int startIndex, int pageSize) {
		super( currentSession, startIndex, pageSize );

		//Service Path
		this.servicePath = "UserService.svc/";
		//Service Method
		this.method = "GetMoviesTags";

		//Parameters
		this.parameters.put( "tagType", ListStringUtils.enumsToCsv( tagTypes) );
		this.setRetryPolicy(new GVPNoRetryPolicy());
	}

	// Override getType to create a TypeReference to the response object
	@Override
	public Type getType()
	{
		return new TypeReference<GVPResponse<GVPPaginatedList<MovieTag>>>(){}.getType();
	}
}
