/*
 * Fetches content services one page per call through QuadezoRetrofitService, with paging left to
 * QuadezoBasePaginatedRequest.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all

import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoService
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePaginatedRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import retrofit2.Response

/**
 * Get all the content services
 * Can handle pagination
 */
class QuadezoContentsAllServicesRequest
constructor(private val retrofitService: QuadezoRetrofitService
) : QuadezoBasePaginatedRequest<QuadezoBasePaginatedContent<QuadezoService>>() {

    // The request carries no filter besides the inherited autoOffset, so the page returned is set
    // entirely by the offset the base class holds at call time.
    override suspend fun fetchPage(): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoService>>>
    = retrofitService.getContentsAllServicesFromQuadezoDefaults(
            autoOffset = autoOffset
    )

}
