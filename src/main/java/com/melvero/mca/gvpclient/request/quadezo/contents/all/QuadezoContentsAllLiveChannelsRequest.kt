/*
 * Fetches one page of live channels, taking the macro region from Koin and the page position from
 * the autoOffset held by QuadezoBasePaginatedRequest.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all

import app.di.modules2.DeviceModule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePaginatedRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import org.koin.core.KoinComponent
import org.koin.core.get
import retrofit2.Response

class QuadezoContentsAllLiveChannelsRequest
constructor(private val retrofitService: QuadezoRetrofitService
) : QuadezoBasePaginatedRequest<QuadezoBasePaginatedContent<QuadezoLiveChannel>>(), KoinComponent {

    // The region is looked up through Koin under DeviceModule.caDeviceTypesForLiveChannels on
    // every call and sent unchanged, unlike the catch-up request, which suffixes its value and may
    // add a channel map filter.
    override suspend fun fetchPage(): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoLiveChannel>>> {
        return retrofitService.getAllLiveChannelsFromQuadezoDefaults(
                macroRegion = get<String>(DeviceModule.caDeviceTypesForLiveChannels),
                autoOffset = autoOffset
        )
    }
}
