/*
 * Fetches pricing models one page per call through QuadezoRetrofitService, with paging left to
 * QuadezoBasePaginatedRequest.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all

import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoPricing
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePaginatedRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import retrofit2.Response

/**
 * Get all the pricing models.
 * Can handle pagination
 */
class QuadezoContentsAllPricingModelRequest
constructor(private val retrofitService: QuadezoRetrofitService
) : QuadezoBasePaginatedRequest<QuadezoBasePaginatedContent<QuadezoPricing>>() {

    // Only the inherited autoOffset is sent, so each call returns whichever page that base-class
    // offset currently points to, and nothing else narrows the result.
    override suspend fun fetchPage(): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoPricing>>>
    = retrofitService.getAllPricingModelFromQuadezoDefaults(
            autoOffset = autoOffset
    )

}
