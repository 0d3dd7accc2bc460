/*
 * Sends a ChangePinLink call to the registration service for one pin type and reads the reply as a
 * Boolean.
 */
package com.melvero.mca.gvpclient.request.uniapi.registration

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

class ChangePinLinkRequest(session: GvpSession, type: PinType) : UniapiRequest<Boolean>(session) {

    init {
        servicePath = "RegistrationService.svc/"
        method = "ChangePinLink"

        // The pin type goes out as the string of its numeric value.
        parameters["pinType"] = type.value().toString()

        setPriority(0)
        setRetryPolicy(GVPNoRetryPolicy())
    }

    override fun getType(): Type {
        return object : TypeReference<GVPResponse<Boolean>>() {}.type
    }

}
