/*
 * Reports the current playback position of a live item to PlaybackHeartBeatLive on
 * PlaybackService.svc/ and expects a GVPResponse carrying a Boolean. The full constructor copies
 * each channel, program and stream value into the parameters under its own name, adds a fixed
 * media type, and sets a normal retry policy.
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
 * Indica al servidor el momento de reproduccion de un LiveItem.
 * 
 */
public class PlaybackHeartBeatLiveRequest extends UniapiRequest<Boolean> {

	/**
	 * Constructor por defecto
	 */
	public PlaybackHeartBeatLiveRequest() {
		// This constructor leaves method, servicePath and parameters as the superclass sets them;
		// only the other constructor fills in the heartbeat call.
		super();
	}
	/**
	 * Constructor
	 * 
	 * Envia los datos del canal y del programa en reproduccion,
	 * siempre con mediaType "live".
	 */
	@SuppressWarnings("hiding")
	public PlaybackHeartBeatLiveRequest(GvpSession session, 
			String subscriptionId,
			String channelId,
			String programName,
			String programId,
			String channelCallLetter,
			String liveStreamId,
			String liveStreamQualityName,
			String playbackHeartBeat) {
		super(session);

		servicePath = "PlaybackService.svc/"; 
		method = "PlaybackHeartBeatLive";
		
		// The eight caller values are stored exactly as passed, each under a key matching its
		// parameter name, with no checks or conversion.
		parameters.put("subscriptionId",subscriptionId);
		parameters.put("channelId",channelId);
		parameters.put("programName",programName);
		parameters.put("programId",programId);
		parameters.put("channelCallLetter",channelCallLetter);
		parameters.put("liveStreamId",liveStreamId);
		parameters.put("liveStreamQualityName",liveStreamQualityName);
		parameters.put("playbackHeartBeat", playbackHeartBeat);
		// The media type is always "live" here, which is what separates this call's parameters
		// from the VoD heartbeat, which sends "movie".
		parameters.put("mediaType", "live");

		setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
	}



	@Override
	public Type getType() {
		// The Boolean payload is read from inside the GVPResponse wrapper.
		return new TypeReference<GVPResponse<Boolean>>() {}.getType();
	}
}
