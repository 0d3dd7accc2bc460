package com.melvero.mca.gvpclient.request.quadezo.contents.all

import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCompanyProducer
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePaginatedRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import retrofit2.Response

/**
 * Get all the companies producers.
 * Can handle pagination
 */
class QuadezoContentsAllCompanyProducerRequest
constructor(private val retrofitService: QuadezoRetrofitService
) : QuadezoBasePaginatedRequest<QuadezoBasePaginatedContent<QuadezoCompanyProducer>>() {

    // Fetches one page of company producers. The only argument is the autoOffset inherited from
    // QuadezoBasePaginatedRequest, so the page fetched depends on that base state.
    override suspend fun fetchPage(): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoCompanyProducer>>>
    = retrofitService.getAllCompanyProducerFromQuadezoDefaults(
          autoOffset = autoOffset
    )

}
