/*
 * Implements OkHttp's Interceptor so it can sit in a client's chain, but its intercept method
 * throws IllegalAccessError on every call, so no request through that chain gets a response.
 */
package com.melvero.mca.gvpclient.request.quadezo

import okhttp3.Interceptor
import okhttp3.Response

class MockResponseInterceptor(
    jsonGenreResponse: String,
    jsonCompanyProducersResponse: String,
    jsonPricingModelResponse: String,
    jsonContentsAllLiveChannelsResponse: String,
    jsonContentsLiveChannelsResponse: String,
    jsonContentsAllLiveChannelsCatchUpResponse: String,
    jsonContentLiveChannelChildrenSubscriptionResponse: String,
    jsonLiveStreamsResponse: String,
    jsonPagedSchedulesResponse: String): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Throwing here means chain.proceed is never reached, and the error travels up to whatever
        // executed the call.
        throw IllegalAccessError("MockInterceptor is only meant for Testing Purposes and bound to be " +
                "used only with DEBUG mode")
    }
}
