package com.melvero.mca.gvpclient.request.uniapi.user

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

/**
 * service: "UserService.svc/" method: "SetUserPreference" parameters: {"isGlobal": isGlobal,
 * "name": type.getPreferenceName(), "value": value}
 *
 * @param isGlobal Is Global setting
 * @param type See enum [UserPreferenceType]
 * @param value value flag
 */
class SetUserPreferenceRequest(session: GvpSession, isGlobal: Boolean, type: UserPreferenceType, value: Boolean) : UniapiRequest<Boolean?>(session){

    init{
        servicePath = "UserService.svc/"
        method = "SetUserPreference"
        // isGlobal, name and value use the same key strings as GetUserPreferenceRequest, so a
        // stored value can be read back with the same type and flag.
        parameters["isGlobal"] = isGlobal.toString()
        parameters["name"] = type.preferenceName
        // The value is sent as "true" or "false".
        parameters["value"] = value.toString()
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
