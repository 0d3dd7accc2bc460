/*
 * Sends a PlaybackHeartBeatRecording call to the playback service for one recording and reads the
 * reply as a Playback. Only the recording id and heartbeat value are always sent. The time and the
 * audio and subtitle codes are added only when given.
 */
package com.melvero.mca.gvpclient.request.uniapi.playback

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.Playback
import com.melvero.mca.gvpclient.request.GVPRequest
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy
import java.lang.reflect.Type

class PlaybackHeartBeatRecordingRequest(
    session: GvpSession,
    recordingId: String,
    playbackHeartBeat: String,
    playbackTime: Int,
    audioCode: String? = NULL_VALUE,
    subtitleCode: String? = NULL_VALUE
) : UniapiRequest<Playback>(session) {

    init {
        servicePath = "PlaybackService.svc/"
        method = "PlaybackHeartBeatRecording"

        parameters["recordingId"] = recordingId
        parameters["playbackHeartBeat"] = playbackHeartBeat

        // Any value below zero leaves playbackTime out: -1 sends nothing, while 0 sends "0".
        if(playbackTime > -1) parameters["playbackTime"] = "$playbackTime"
        // Both codes default to null, so by default neither parameter is sent.
        if(subtitleCode != null) parameters["subtitleCode"] = subtitleCode
        if(audioCode != null) parameters["audioCode"] = audioCode

        // Uses the shared GVPRequest.retryCount together with 250 in the retry policy.
        setRetryPolicy(GVPNormalRetryPolicy(GVPRequest.retryCount, 250))
    }

    override fun getType(): Type {
        return object : TypeReference<GVPResponse<Playback>>() {}.type
    }

    companion object {
        /**
         * A null constant that Java callers can pass for either code, since they do not get the
         * default arguments.
         */
        @JvmField
        val NULL_VALUE: String? = null
    }

}
