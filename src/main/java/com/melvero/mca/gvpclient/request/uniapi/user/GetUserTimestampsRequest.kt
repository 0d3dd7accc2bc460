/*
 * Requests the user's timestamps from the user service with no parameters and no retries, using
 * the default query string as the cache key; only the session constructor sets any of this up.
 */
package com.melvero.mca.gvpclient.request.uniapi.user

import app.aura.profile.GvpSession
import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy
import java.lang.reflect.Type

/**
 * service: "UserService.svc/" method: "GetUserTimestamps"
 */
class GetUserTimestampsRequest : UniapiRequest<UserTimestamps?> {

    /**
     * This constructor sets no service path, method, cache key or retry policy.
     */
    constructor()

    constructor(session: GvpSession) : super(session){
        servicePath = "UserService.svc/"
        method = "GetUserTimestamps"
        // Assigned after servicePath and method, so the default query string is read once both are
        // set; no parameters are added before it.
        cacheKey = defaultQueryString
        setRetryPolicy(GVPNoRetryPolicy())
    }

    /**
     * Returns the type to deserialize.
     *
     * @return Returns the type to deserialize.
     */
    override fun getType(): Type =
        object : TypeReference<GVPResponse<UserTimestamps?>?>() {}.type
}
