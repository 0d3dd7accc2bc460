/*
 * Fetches one page of catch-up live channels and builds two query values before each request. The
 * macro region is the Koin-provided device type with "_1" appended by withSuffix. The channel map
 * filter comes from the current GvpSessionManager session, and only when the
 * channelMapsFilterEnabled flag is true. Paging state stays in QuadezoBasePaginatedRequest through
 * autoOffset.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents.all

import android.util.Log
import app.aura.profile.GvpSessionManager
import app.di.modules2.DeviceModule
import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import com.melvero.mca.gvpclient.request.quadezo.QuadezoBasePaginatedRequest
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import org.koin.core.KoinComponent
import org.koin.core.get
import retrofit2.Response

class QuadezoContentsAllLiveChannelsCatchUpRequest
constructor(private val retrofitService: QuadezoRetrofitService
) : QuadezoBasePaginatedRequest<QuadezoBasePaginatedContent<QuadezoLiveChannel>>(), KoinComponent {

    override suspend fun fetchPage(): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoLiveChannel>>> {
        // The device type is read through Koin on every fetch and then suffixed, e.g. "6"
        // becomes "6_1" (the ca_devicetypes_iscatchup value). The channel map filter may be null.
        return retrofitService.getAllLiveChannelsCatchupFromQuadezoDefaults(
                channelMapFilter = getQualifiedChannelMaps(),
                macroRegion = get<() -> String>(DeviceModule.deviceType).invoke().withSuffix(),
                autoOffset = autoOffset
        )
    }


    // Returns null when the flag is off, when there is no session, or when the session's filter is
    // null or empty, so a blank filter is never sent.
    private fun getQualifiedChannelMaps(): String? {
        val isChannelMapsFilterEnabled = get<Boolean>(DeviceModule.channelMapsFilterEnabled);
        if (!isChannelMapsFilterEnabled) return null
        val channelMaps = if (GvpSessionManager.getSession() != null) {
            GvpSessionManager.getSession().userChannelMapFilter
        } else {
            null
        }
        Log.d(TAG, "[addChannelMapFilter]: $channelMaps")
        return if (channelMaps.isNullOrEmpty()) null else channelMaps
    }

    companion object {
        val TAG = QuadezoContentsAllLiveChannelsCatchUpRequest::class.java.simpleName

        /**
         * Exposed for tests as a String extension; it appends "_1" with no check on the receiver.
         */
        @VisibleForTesting
        fun String.withSuffix(): String = "${this}_1"
    }
}
