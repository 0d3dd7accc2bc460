/*
 * Reports the playback position of a movie to PlaybackHeartBeatVod on PlaybackService.svc/ and
 * expects a GVPResponse carrying a Boolean. The full constructor stores the ids and heartbeat
 * value, adds the position only when it is not negative, and sets a normal retry policy.
 */
package com.melvero.mca.gvpclient.request.uniapi.playback;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * Indica al servidor el momento de reproduccion de una pelicula.
 * 
 */
public class PlaybackHeartBeatVoDRequest extends UniapiRequest<Boolean> {

	/**
	 * Constructor por defecto
	 */
	public PlaybackHeartBeatVoDRequest() {
		super();
	}
	/**
	 * Constructor
	 * 
	 * @param playbackTime posicion de reproduccion; si es negativa no se envia
	 */
	@SuppressWarnings("hiding")
	public PlaybackHeartBeatVoDRequest(GvpSession session, 
			String movieId, 
			String mediaId, 
			String subscriptionId, 
			String playbackHeartBeat, 
			int playbackTime) {
		super(session);

		servicePath = "PlaybackService.svc/"; 
		// The method name is spelled "PlaybackHeartBeatVod", with a lowercase "od", unlike the
		// class name.
		method = "PlaybackHeartBeatVod";

		parameters.put("movieId",movieId);
		parameters.put("mediaId",mediaId);
		parameters.put("subscriptionId", subscriptionId);
		parameters.put("playbackHeartBeat", playbackHeartBeat);

		// Any negative time leaves the parameter out, so -1 sends no playbackTime, while 0 is
		// still sent as "0".
		if (playbackTime > -1) {
			parameters.put("playbackTime", String.valueOf(playbackTime));
		}
		// Media type is fixed to "movie" for every VoD heartbeat.
		parameters.put("mediaType", "movie");

		setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
	}

	@Override
	public Type getType() {
		return new TypeReference<GVPResponse<Boolean>>() {}.getType();
	}
}
