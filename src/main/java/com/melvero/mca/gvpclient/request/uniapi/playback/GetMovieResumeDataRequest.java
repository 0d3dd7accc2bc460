/*
 * Builds the GetMovieResumeData call on PlaybackService.svc/ for one movie, sent under the given
 * session, and declares that the reply is a GVPResponse wrapping a ResumeData. The constructor
 * fills the inherited method, servicePath and parameters, then sets the retry policy.
 */
package com.melvero.mca.gvpclient.request.uniapi.playback;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.ResumeData;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * Servicio que devuelve el punto de resume de una pelicula.
 * 
 */
public class GetMovieResumeDataRequest extends UniapiRequest<ResumeData> {

	/**
	 * Constructor
	 * 
	 * @param movieId Identificador de la pelicula a la que queremos obtener el resume
	 */
	public GetMovieResumeDataRequest(GvpSession sessionInfo, long movieId) {
		super(sessionInfo);
		method = "GetMovieResumeData";
		servicePath = "PlaybackService.svc/"; 
		
		// The long id is sent as its decimal text, so 42 becomes "42".
		parameters.put("movieId", String.valueOf(movieId));
		setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
		
	}

	/**
	 * Both static fields are shared by every instance of this class rather than set per request.
	 */
	public static int defaultPriority;
	public static int defaultRetryCount;

	@Override
	public int getConnectTimeout() {
	    // The connect timeout is whatever defaultRetryCount holds when the request asks for it.
	    return defaultRetryCount;
	}
	@Override
	public int getReadTimeout() {
	    return defaultPriority;
	}
	
	
	@Override
	public Type getType() {
		// The anonymous TypeReference subclass keeps the full generic type, so the reader gets
		// GVPResponse<ResumeData> rather than a bare GVPResponse.
		return new TypeReference<GVPResponse<ResumeData>>() {}.getType();
	}

}
