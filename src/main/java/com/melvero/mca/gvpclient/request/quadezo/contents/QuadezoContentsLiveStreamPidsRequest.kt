/*
 * Requests live streams for a list of pids. requestPids joins them into one string, runs the
 * result through normalizeSortKey under the key "pids", and hands it to the Retrofit service. The
 * pids property only stores and returns the lateinit pidsList.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveStream
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePidsRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import retrofit2.Response

class QuadezoContentsLiveStreamPidsRequest(private val retrofitService: QuadezoRetrofitService): QuadezoBasePidsRequest<List<QuadezoLiveStream>>() {
    lateinit var pidsList: List<String>

    /**
     * Reading pids before any assignment throws UninitializedPropertyAccessException, because
     * pidsList is lateinit.
     */
    override var pids: List<String>
        get() = pidsList
        set(pids) {
            pidsList = pids
        }

    override suspend fun requestPids(pids: List<String>): Response<QuadezoBaseResponse<List<QuadezoLiveStream>>> {
        // The request uses the pids argument and never reads pidsList.
        return retrofitService.getLiveStream(pids = ListStringUtils.normalizeSortKey("pids", ListStringUtils.join(pids)))
    }
}
