/*
 * Fetches genres one page per call through the injected QuadezoRetrofitService, leaving paging to
 * QuadezoBasePaginatedRequest.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all

import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenre
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePaginatedRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import retrofit2.Response

/**
 * Get all the genres.
 * Can handle pagination
 */
class QuadezoContentsAllGenresRequest
constructor(private val retrofitService: QuadezoRetrofitService
) : QuadezoBasePaginatedRequest<QuadezoBasePaginatedContent<QuadezoGenre>>() {

    // Only the inherited autoOffset is passed, so which page comes back depends entirely on the
    // offset the base class holds when this runs.
    override suspend fun fetchPage(): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoGenre>>>
    = retrofitService.getAllGenresFromQuadezoDefaults(
            autoOffset = autoOffset
    )

}
