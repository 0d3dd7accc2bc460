package com.melvero.mca.gvpclient.request.uniapi.playback;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * Servicio que guarda el punto de resume de una pelicula.
 * 
 */
public class SetMovieResumeDataRequest extends UniapiRequest<Boolean> {

	/**
	 * Constructor
	 * 
	 * @param movieId Identificador de la pelicula de la que queremos guardar el resume
	 * @param playingMarkerInSeconds tiempo de posicion
	 * @param subtitulo Identificador del subtitulo
	 * @param audioCode CodigoDelidioma
	 */
	public SetMovieResumeDataRequest(GvpSession session,
			String movieId,
			int playingMarkerInSeconds,
			long subtitulo,
			String audioCode) {
		super(session);
		method = "SetMovieResumeData";
		servicePath = "PlaybackService.svc/"; 

		parameters.put("movieId",movieId);

		// The marker is sent under the key "time"; 90 seconds goes out as "90".
		parameters.put("time", String.valueOf(playingMarkerInSeconds));
		// subtitleId is always sent; unlike playbackTime in the heartbeat, no value causes it to
		// be skipped.
		parameters.put("subtitleId", String.valueOf(subtitulo));
		// audioCode is put as given, with no null or empty check.
		parameters.put("audioCode", audioCode);

		// Uses the shared static GVPRequest.retryCount with 250L as the second policy argument.
		setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));	
	}

	@Override
	public Type getType() {
		return new TypeReference<GVPResponse<Boolean>>() {}.getType();
	}

}
