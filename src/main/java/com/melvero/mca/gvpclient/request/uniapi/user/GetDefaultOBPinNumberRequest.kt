package com.melvero.mca.gvpclient.request.uniapi.user

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

/**
 * service: "UserService.svc/" method: "GetDefaultOBPinNumber" parameters: {"pinType": pinType}
 *
 * @param type the type of PIN
 */
class GetDefaultOBPinNumberRequest(session: GvpSession, type: PinType) : UniapiRequest<DefaultOBPinNumber?>(session){

    /**
     * The result type is DefaultOBPinNumber?, so callers must handle a null result.
     */
    init{
        servicePath = "UserService.svc/"
        method = "GetDefaultOBPinNumber"
        // The PIN type is sent as the text of type.value(), the same encoding
        // ChangePinWithCredentialsRequest uses.
        parameters["pinType"] = type.value().toString()
        setRetryPolicy(GVPNoRetryPolicy())
    }

    /**
     * Returns the type to deserialize.
     *
     * @return Returns the type to deserialize.
     */
    override fun getType(): Type =
        object : TypeReference<GVPResponse<DefaultOBPinNumber?>?>() {}.type
}
