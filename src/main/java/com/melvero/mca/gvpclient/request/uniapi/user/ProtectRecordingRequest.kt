package com.melvero.mca.gvpclient.request.uniapi.user

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.ProtectRecording
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

/**
 * service: "NetworkPvrService.svc/" method: "ProtectRecording" parameters: {"recordingId":
 * recordingId, "protected": isProtected}
 *
 * @param recordingId recording id
 * @param isProtected whether the recording is to be protected
 */
class ProtectRecordingRequest(session: GvpSession, recordingId: String, isProtected: Boolean) : UniapiRequest<ProtectRecording?>(session){

    init{
    servicePath = "NetworkPvrService.svc/"
    method = "ProtectRecording"
    // The recording id is passed through unchanged.
    parameters["recordingId"] = recordingId
    // isProtected is sent under the key "protected" as "true" or "false", so the same request both
    // sets and clears protection.
    parameters["protected"] = isProtected.toString()
    setRetryPolicy(GVPNoRetryPolicy())
    }

    /**
     * Returns the type to deserialize.
     *
     * @return Returns the type to deserialize.
     */
    override fun getType(): Type =
        object : TypeReference<GVPResponse<ProtectRecording?>?>() {}.type
}
