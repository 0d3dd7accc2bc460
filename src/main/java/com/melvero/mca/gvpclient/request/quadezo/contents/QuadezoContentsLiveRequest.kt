/*
 * Requests live schedules for a list of pids. requestPids joins them into one string, passes it
 * through normalizeSortKey under the key "pids", and sends the result to the Retrofit service.
 * Unlike the live channel request, it sends no consumer key and does not check pidsList.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePidsRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import retrofit2.Response

class QuadezoContentsLiveRequest(private val retrofitService: QuadezoRetrofitService): QuadezoBasePidsRequest<List<QuadezoSchedule>>() {
    lateinit var pidsList: List<String>

    /**
     * Backed by the lateinit pidsList, so reading pids before any assignment throws
     * UninitializedPropertyAccessException.
     */
    override var pids: List<String>
        get() = pidsList
        set(pids) {
            pidsList = pids
        }

    override suspend fun requestPids(pids: List<String>): Response<QuadezoBaseResponse<List<QuadezoSchedule>>> {
        // The request is built from the pids argument, not from pidsList.
        return retrofitService.getLiveContents(pids = ListStringUtils.normalizeSortKey("pids", ListStringUtils.join(pids)))
    }
}
