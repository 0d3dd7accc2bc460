/*
 * Builds a GetMediaUrlsStb call to PlaybackService.svc/ for one movie id and a list of media ids,
 * attaches a cache key and a retry policy, and has the reply read as a GVPResponse wrapping an
 * ArrayList of MediaUrl.
 */
package com.melvero.mca.gvpclient.request.uniapi.movie;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.MediaUrl;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiPidsRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * UNIAPI METHOD GetMediaUrlsStb<br>
 * Request for a list of media urls.<br>
 * Gets the media urls of a movie for the given media ids.
 */
public class GetMediaUrlsStbRequest extends UniapiPidsRequest<List<MediaUrl>> {

    /******************************************************************************************************
     * CONSTRUCTORS
     ******************************************************************************************************/

    public GetMediaUrlsStbRequest() {}
    
	/**
	 * Passes mediaIds to the UniapiPidsRequest superclass as a string list under the name
	 * "mediaIds", then also puts them, joined, into the "mediaIds" parameter next to "movieId".
	 */
	public GetMediaUrlsStbRequest(GvpSession session, long movieId, List<Long> mediaIds) {
		super(session, ListStringUtils.toStringList(mediaIds, false), "mediaIds");
        method = "GetMediaUrlsStb";
        servicePath = "PlaybackService.svc/";
        parameters.put("movieId", String.valueOf(movieId));
        parameters.put("mediaIds", ListStringUtils.joinSorted(mediaIds, false));
        // Set only after both parameters are put, so whatever getDefaultQueryString reads already
        // holds movieId and mediaIds; moving it earlier could leave them out of the key.
        cacheKey = getDefaultQueryString();
        // Retries use the shared GVPRequest.retryCount, the same setup as GetMovieRequest.
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
    }

	
    /******************************************************************************************************
     * INTERNAL
     ******************************************************************************************************/

    @Override
    public Type getType() {
        // The anonymous TypeReference keeps the full generic type at run time for Jackson, and it
        // names ArrayList as the concrete container for the List the class declares.
        return new TypeReference<GVPResponse<ArrayList<MediaUrl>>>(){}.getType();
    }
}
