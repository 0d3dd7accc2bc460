package com.melvero.mca.gvpclient.request.quadezo.contents.all

import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePaginatedRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import retrofit2.Response

/**
 * Get all the subscriptions and services relations
 * Can handle pagination
 */
class QuadezoContentsAllSubscriptionsAndServicesRelationsRequest
constructor(private val retrofitService: QuadezoRetrofitService
) : QuadezoBasePaginatedRequest<QuadezoBasePaginatedContent<QuadezoSubscription>>() {

    // Fetches one page of subscription and service relations. Only the inherited autoOffset is
    // passed, so paging is driven entirely by QuadezoBasePaginatedRequest.
    override suspend fun fetchPage(): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoSubscription>>>
    = retrofitService.getAllSubscriptionsAndServicesRelationsFromQuadezoDefaults(
            autoOffset = autoOffset
    )

}
