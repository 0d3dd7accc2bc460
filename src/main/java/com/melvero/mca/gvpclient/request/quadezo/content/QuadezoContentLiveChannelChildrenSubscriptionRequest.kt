/*
 * Fetches one page of live channels that belong to a subscription. setParams stores the numeric
 * id. fetchPage then turns it into a "SUB" string and sends it to the Retrofit service with a
 * consumer key resolved from Koin. The id starts at -1, which fetchPage treats as unset, so
 * setParams has to run before any page is fetched.
 */
package com.melvero.mca.gvpclient.request.quadezo.content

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

class QuadezoContentLiveChannelChildrenSubscriptionRequest(private val retrofitService: QuadezoRetrofitService): QuadezoBasePaginatedRequest<QuadezoBasePaginatedContent<QuadezoLiveChannel>>(), KoinComponent {

    /**
     * -1 means "not set yet"; a real id of -1 cannot be told apart from this state.
     */
    private var subId: Long = -1

    companion object {
        private val className: String = QuadezoContentLiveChannelChildrenSubscriptionRequest::class.java.simpleName

        @VisibleForTesting
        fun formatSubId(id: Long) : String {
            return "SUB$id"
        }
    }

    override suspend fun fetchPage(): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoLiveChannel>>> {
        if (subId == -1L){
            error(className, "subId not initilized. Call setParams() before executeRequest().")
        }
        val formattedId = formatSubId(subId)
        // The consumer key is looked up from Koin again on every page fetch, not cached on the
        // request.
        val consumerKey: String = get(DeviceModule.caDeviceTypesForLiveChannels)
        // The formatted id goes in the caDeviceId argument, and the limit is filled from the
        // inherited autoOffset.
        return retrofitService.getLiveChannelChildrenSubscription(caDeviceId = formattedId, consumerKey = consumerKey, limit = autoOffset)
    }


    fun setParams(subId: Long){
        this.subId = subId
    }
}
