package com.melvero.mca.gvpclient.request.uniapi.user

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

/**
 * service: "UserService.svc/" method: "ChangePinWithCredentials" parameters: {"pinType": pinType,
 * "newPin": newPin, "credentialsToken": credentialsToken}
 *
 * @param type the type of PIN
 * @param newPin the new PIN
 * @param credentialsToken User Credentials Token required in order to change pin
 */
class ChangePinWithCredentialsRequest(session: GvpSession, type: PinType, newPin: String, credentialsToken: String) : UniapiRequest<Boolean>(session){

    init{
        servicePath = "UserService.svc/"
        method = "ChangePinWithCredentials"
        // Every parameter is a string, so the PIN type is sent as the text of type.value() rather
        // than as the PinType itself.
        parameters["pinType"] = type.value().toString()
        parameters["newPin"] = newPin
        parameters["credentialsToken"] = credentialsToken
        // Among these user requests, only this one sets priority 0; the others keep the priority
        // from UniapiRequest.
        setPriority(0)
        // Uses GVPNoRetryPolicy, like the other requests here.
        setRetryPolicy(GVPNoRetryPolicy())
    }

    /**
     * Returns the type to deserialize.
     *
     * @return Returns the type to deserialize.
     */
    override fun getType(): Type =
        object : TypeReference<GVPResponse<Boolean?>?>() {}.type
}
