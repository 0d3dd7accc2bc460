/*
 * Requests one page of the user's resume points from GetUserResumeData on PlaybackService.svc/,
 * and declares a paginated list of ResumeData inside a GVPResponse as the reply. Paging values go
 * to the paginated superclass.
 */
package com.melvero.mca.gvpclient.request.uniapi.playback;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.ResumeData;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiPaginatedRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * Servicio que devuelve, paginados, los puntos de resume del usuario.
 * 
 */
public class GetUserResumeDataRequest extends UniapiPaginatedRequest<ResumeData> {
	
	public GetUserResumeDataRequest(GvpSession sessionInfo, int startIndex, int itemsPerPage) {
		// The start index and page size are handed to UniapiPaginatedRequest, which is responsible
		// for turning them into the page request.
		super(sessionInfo, startIndex, itemsPerPage);
		method = "GetUserResumeData";
		servicePath = "PlaybackService.svc/"; 
		// This request is given priority 0.
		setPriority(0);
		setRetryPolicy(new GVPNormalRetryPolicy());
	}

	@Override
	public Type getType() {
		// The reply type nests the list wrapper inside GVPResponse, so ResumeData is the element
		// type of a page rather than the payload itself.
		return new TypeReference<GVPResponse<GVPPaginatedList<ResumeData>>>() {}.getType();
	}

}
