package com.melvero.mca.gvpclient.request.quadezo.contents

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContent
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePidsRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService

class QuadezoContentsLiveStreamPidsRequest(private val retrofitService: QuadezoRetrofitService): QuadezoBasePidsRequest() {
    /**
     * getPids() before setPids() throws UninitializedPropertyAccessException; requestPids() does
     * not check this.
     */
    lateinit var pidsList: List<String>

    override fun getPids(): List<String> {
        return pidsList
    }

    override fun setPids(pids: List<String>) {
        pidsList = pids
    }

    override suspend fun requestPids(pids: List<String>): QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoContent>> {
        // The pids are joined into one string, which goes through normalizeSortKey under "pids".
        return retrofitService.getLiveStream(pids = ListStringUtils.normalizeSortKey("pids", ListStringUtils.join(pids)))
    }
}
