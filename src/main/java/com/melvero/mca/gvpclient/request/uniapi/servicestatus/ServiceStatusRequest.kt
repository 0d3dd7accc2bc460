/*
 * Builds a service-status check with no payload type, five-second connect and read limits, and an
 * address derived from the configured API URL.
 */
package com.melvero.mca.gvpclient.request.uniapi.servicestatus

import com.fasterxml.jackson.core.type.TypeReference
import com.melvero.mca.gvpclient.request.GVPResponse
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import java.lang.reflect.Type

class ServiceStatusRequest : UniapiRequest<Void>() {

    override fun getType(): Type = object : TypeReference<GVPResponse<Void>>(){}.type
    /**
     * For example, an apiUrl of host/service3.0/ becomes host/ServiceStatus.html; the !! throws if
     * gvpConfiguration is still null when this is called.
     */
    override fun getServiceUrl(): String = "${gvpConfiguration!!.apiUrl.replace("/service3.0","")}ServiceStatus.html"

    override fun getConnectTimeout(): Int = 5000
    override fun getReadTimeout(): Int = 5000

    companion object
}
