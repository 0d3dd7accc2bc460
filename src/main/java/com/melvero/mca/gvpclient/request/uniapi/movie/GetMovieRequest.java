/*
 * Builds a GetMovie call to MovieService.svc/ for one movie id, always asking for the same two
 * play types, and has the reply read as a GVPResponse wrapping a SimpleItem.
 */
package com.melvero.mca.gvpclient.request.uniapi.movie;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.type.StreamingType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

/**
 * UNIAPI METHOD GetMovie<br>
 * Request for a SimpleItem.<br>
 * Gets a movie with the SS and DASH AVC play types.
 */
public class GetMovieRequest extends UniapiRequest<SimpleItem> {
    
	/******************************************************************************************************
     * CONSTRUCTORS
     ******************************************************************************************************/

    public GetMovieRequest() {}
    
	/**
	 * The play types are fixed: every request asks for SS and then DASHAVC, and the caller has no
	 * way to choose others.
	 */
	public GetMovieRequest(GvpSession session, long movieId) {
        super(session);
        method = "GetMovie";
        servicePath = "MovieService.svc/";
        // A two-slot array is filled from the StreamingType values and then joined by
        // ListStringUtils.joinInts into the single "playType" parameter.
        int[] playTypes = new int[2];
        playTypes[0] = StreamingType.SS.getValue();
        playTypes[1] = StreamingType.DASHAVC.getValue();
        parameters.put("movieId", String.valueOf(movieId));
        parameters.put("playType", ListStringUtils.joinInts(playTypes));
        // Taken after movieId and playType are in place, so whatever getDefaultQueryString reads
        // already includes both, in the same way as GetMediaUrlsStbRequest.
        cacheKey = getDefaultQueryString();
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
    }
    
    
    /**
     * Only delegates to the superclass; the SimpleItem is passed on unchanged.
     */
    @Override
    public void onResponse(SimpleItem response) {
    	super.onResponse(response);
		//nothing to do
    }
	

    /******************************************************************************************************
     * INTERNAL
     ******************************************************************************************************/

    @Override
    public Type getType() {
        // The TypeReference subclass keeps GVPResponse<SimpleItem> as the deserialization target.
        return new TypeReference<GVPResponse<SimpleItem>>(){}.getType();
    }
}
