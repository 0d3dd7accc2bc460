/*
 * Supplies the Quadezo Retrofit service backed by an OkHttpClient whose only interceptor is a
 * MockResponseInterceptor built from the nine JSON response strings passed in. The Retrofit
 * builder is still injected from Koin with the URL, but the client is built here rather than
 * injected.
 */
package com.melvero.mca.gvpclient.request.quadezo

import okhttp3.OkHttpClient
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import retrofit2.Retrofit

class QuadezoApiClientMockImpl(
    url: String,
    private val jsonGenreResponse: String,
    private val jsonCompanyProducersResponse: String,
    private val jsonPricingModelResponse: String,
    private val jsonContentsAllLiveChannelsResponse: String,
    private val jsonContentsLiveChannelsResponse: String,
    private val jsonContentsAllLiveChannelsCatchUpResponse: String,
    private val jsonContentLiveChannelChildrenSubscriptionResponse: String,
    private val jsonLiveStreamsResponse: String,
    private val jsonPagedSchedulesResponse: String
) : QuadezoApiClient, KoinComponent {
    
    private val adapterBuilder: Retrofit.Builder by inject { parametersOf(url) }
    
    /**
     * @return Instance of the Retrofit service
     */
    override fun getRetrofitService(): QuadezoRetrofitService =
        adapterBuilder.run {
            // A new OkHttpClient and interceptor are built on every call, so services obtained
            // earlier keep their own client.
            client(getOkHttpClient())
            build().create(QuadezoRetrofitService::class.java)
        }
    
    /**
     * Argument order must match the MockResponseInterceptor constructor, since all nine are plain
     * Strings and a swap would still compile.
     */
    private fun getOkHttpClient() =
        OkHttpClient
            .Builder()
            .addInterceptor(
                MockResponseInterceptor(
                    jsonGenreResponse,
                    jsonCompanyProducersResponse,
                    jsonPricingModelResponse,
                    jsonContentsAllLiveChannelsResponse,
                    jsonContentsLiveChannelsResponse,
                    jsonContentsAllLiveChannelsCatchUpResponse,
                    jsonContentLiveChannelChildrenSubscriptionResponse,
                    jsonLiveStreamsResponse,
                    jsonPagedSchedulesResponse
                )
            )
            .build()
}
