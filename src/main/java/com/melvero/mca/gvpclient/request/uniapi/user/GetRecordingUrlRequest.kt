package com.melvero.mca.gvpclient.request.uniapi.user

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.RecordingUrl
import com.melvero.mca.gvpclient.model.type.StreamType
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

/**
 * service: "NetworkPvrService.svc/" method: "GetRecordingUrl" parameters: {"recordingId":
 * recordingId, "streamingType": type}
 *
 * @param recordingId recording id.
 * @param type type of preferred stream
 */
class GetRecordingUrlRequest(session: GvpSession, recordingId: String, type: StreamType) : UniapiRequest<RecordingUrl>(session){

    init{
        servicePath = "NetworkPvrService.svc/"
        method = "GetRecordingUrl"
        // The recording id is passed through unchanged; an empty id is not rejected here.
        parameters["recordingId"] = recordingId
        // The parameter key is "streamingType", not "type". The stream type is sent as the text of
        // type.value().
        parameters["streamingType"] = type.value().toString()
        setRetryPolicy(GVPNoRetryPolicy())
    }

    /**
     * Returns the type to deserialize.
     *
     * @return Returns the type to deserialize.
     */
    override fun getType(): Type =
        object : TypeReference<GVPResponse<RecordingUrl?>?>() {}.type
}
