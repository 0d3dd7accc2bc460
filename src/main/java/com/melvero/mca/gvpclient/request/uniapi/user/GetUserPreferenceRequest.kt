package com.melvero.mca.gvpclient.request.uniapi.user

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

/**
 * service: "UserService.svc/" method: "GetUserPreference" parameters: {"isGlobal": isGlobal,
 * "name": type.getPreferenceName()}
 *
 * @param isGlobal Is Global flag
 * @param type type see enum {UserPreferenceType}
 */
class GetUserPreferenceRequest(session: GvpSession, isGlobal: Boolean, type: UserPreferenceType) : UniapiRequest<Boolean?>(session){

    init{
        servicePath = "UserService.svc/"
        method = "GetUserPreference"
        // The flag is sent as "true" or "false".
        parameters["isGlobal"] = isGlobal.toString()
        // The key is "name" and its value is type.preferenceName. SetUserPreferenceRequest uses
        // the same key, so a read and a write with the same type address the same preference.
        parameters["name"] = type.preferenceName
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
