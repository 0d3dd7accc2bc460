/*
 * Sends a SetItemResumeData call to the playback service, storing a resume time and optional audio
 * and subtitle codes for one item. The reply is read as a Boolean. Item id, item type and time are
 * always sent as strings.
 */
package com.melvero.mca.gvpclient.request.uniapi.playback

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.request.GVPRequest
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy
import java.lang.reflect.Type

class SetItemResumeDataRequest(session: GvpSession, itemId: Long, type: ItemType, time: Int, audioCode: String?, subtitleCode: String?) : UniapiRequest<Boolean>(session) {

    init {
        method = "SetItemResumeData"
        servicePath = "PlaybackService.svc/"

        parameters["itemId"] = itemId.toString()
        // The type is sent as the string of its numeric value.
        parameters["itemType"] = type.value().toString()
        parameters["time"] = time.toString()

        // Null codes are left out of the parameters, not sent empty.
        if (audioCode != null)
            parameters["audioCode"] = audioCode
        if (subtitleCode != null)
            parameters["subtitleCode"] = subtitleCode

        setRetryPolicy(GVPNormalRetryPolicy(GVPRequest.retryCount, 250))
    }

    override fun getType(): Type {
        return object : TypeReference<GVPResponse<Boolean>>() {}.type
    }

}
