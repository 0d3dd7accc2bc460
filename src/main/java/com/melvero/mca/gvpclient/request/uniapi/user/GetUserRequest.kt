package com.melvero.mca.gvpclient.request.uniapi.user

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

/**
 * Get user service: "UserService.svc/" method: "GetUser" parameters: {"postalCode": postalCode}
 *
 * @param postalCode  postal code to check user with, optional
 */
class GetUserRequest : UniapiRequest<User?> {

    /**
     * This constructor sets no service path, method or parameters; configure must be called before
     * the request is used.
     */
    constructor()
    constructor(session: GvpSession, postalCode: String?) : super(session){
        configure(postalCode)
    }

    /**
     * The parameters are never cleared, so a second call with null keeps any postalCode set
     * earlier.
     */
    fun configure(postalCode: String?){
        servicePath = "UserService.svc/"
        method = "GetUser"
        // A null postalCode leaves the key out entirely rather than sending an empty value.
        if(postalCode != null) parameters["postalCode"] = postalCode

        setRetryPolicy(GVPNoRetryPolicy())
    }

    /**
     * Returns the type to deserialize.
     *
     * @return Returns the type to deserialize.
     */
    override fun getType(): Type =
        object : TypeReference<GVPResponse<User?>?>() {}.type


}
