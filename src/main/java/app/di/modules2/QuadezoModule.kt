/*
 * Registers with Koin the Quadezo networking setup: a disk-cached OkHttp client, a
 * parameter-normalizing interceptor, one QuadezoApiClient that is either real or mock, and
 * factories for the request classes. The real-or-mock choice is made once, when the client single
 * is first resolved. It reads a QuadezoRepositoryType and a base URL String that another module
 * must bind under repositoryTypeQualifier and repositoryDataQualifier. Each request object is
 * given a QuadezoRetrofitService, which the last factory takes from that client single.
 */
package app.di.modules2

import e.g.a.c.http.HttpClientSetup
import com.melvero.mca.gvpclient.request.quadezo.QuadezoApiClient
import com.melvero.mca.gvpclient.request.quadezo.QuadezoApiClientImpl
import com.melvero.mca.gvpclient.request.quadezo.QuadezoApiClientMockImpl
import com.melvero.mca.gvpclient.request.quadezo.QuadezoParamsNormalizerInterceptor
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRepositoryType
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRetrofitService
import com.melvero.mca.gvpclient.request.quadezo.isReal
import com.melvero.mca.gvpclient.request.quadezo.content.QuadezoContentLiveChannelChildrenSubscriptionRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveChannelsRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveStreamPidsRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllCompanyProducerRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllGenresRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllLiveChannelsCatchUpRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllLiveChannelsRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllPricingModelRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllServicesRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllSubscriptionsAndServicesRelationsRequest
import com.melvero.mca.gvpclient.request.quadezo.epg.QuadezoGetLiveSchedulesRequest
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.util.concurrent.TimeUnit

object QuadezoModule : ModuleProvider {
    /**
     * Public so that code outside this module can resolve the OkHttpClient built below by this
     * name.
     */
    val okHttpClientQualifier = named("NAMED_OK_HTTP_CLIENT_QUADEZO")
    private val paramsNormalizerQualifier = named("NAMED_QUADEZO_PARAMS_NORMALIZER_INTERCEPTOR")
    private val okHttpCacheQualifier = named("NAMED_OKHTTP_CACHE_QUADEZO")

    /**
     * Both must be bound elsewhere: a QuadezoRepositoryType under the first and the base URL
     * String under the second. Both branches of the client single read the URL.
     */
    @JvmField
    val repositoryTypeQualifier = named("NAMED_ITAASREPOSITORY_TYPE")
    @JvmField
    val repositoryDataQualifier = named("NAMED_ITAASREPOSITORY_DATA")

    /**
     * Each qualifier from here on names a String that holds a canned JSON response. Only the mock
     * branch of the client single resolves them.
     */
    @JvmField
    val genreResponseDataQualifier = named("NAMED_JSON_QUADEZO_GENRE_RESPONSE_DATA")
    @JvmField
    val companyProducersResponseDataQualifier = named("NAMED_JSON_QUADEZO_COMPANY_PRODUCERS_RESPONSE_DATA")
    @JvmField
    val pricingModelResponseDataQualifier = named("NAMED_JSON_QUADEZO_PRICING_MODEL_RESPONSE_DATA")
    @JvmField
    val allLiveChannelsContentsQualifier = named("NAMED_JSON_QUADEZO_CONTENTS_ALL_LIVE_CHANNELS")
    @JvmField
    val liveChannelsContentsQualifier = named("NAMED_JSON_QUADEZO_CONTENTS_LIVE_CHANNELS")
    @JvmField
    val allLiveChannelsCatchUpQualifier = named("NAMED_JSON_QUADEZO_CONTENTS_ALL_LIVE_CHANNELS_CATCHUP")
    @JvmField
    val liveChannelChildrenSubscriptionQualifier = named("NAMED_JSON_QUADEZO_CONTENT_LIVE_CHANNEL_CHILDREN_SUBSCRIPTION")
    @JvmField
    val liveStreamResponseQualifier = named("NAMED_JSON_QUADEZO_LIVE_STREAM_RESPONSE_DATA")
    @JvmField
    val pagedSchedulesQualifier = named("NAMED_JSON_QUADEZO_PAGED_SCHEDULES")

    override fun module() = module {
        // One disk cache of 10 × 1024 × 1024 = 10,485,760 bytes in the app's cache directory.
        // Because it is a single, every resolution of the client below uses this same instance.
        single(qualifier = okHttpCacheQualifier) { Cache(androidContext().cacheDir, 10L * 1024 * 1024) }

        single(okHttpClientQualifier) {
            // The pool keeps up to 8 idle connections for 300000 ms (5 minutes). Connect timeout
            // is 15 s; read and write timeouts are 30 s each. Application interceptors run in the
            // order they are added, so the params normalizer sees each request first.
            // NetworkModule must bind both the dispatcher and the logging interceptor, or building
            // this client fails.
            val builder = OkHttpClient.Builder()
                .cache(get(okHttpCacheQualifier))
                .dispatcher(get(NetworkModule.dispatcherQualifier))
                .connectionPool(ConnectionPool(8, 300000, TimeUnit.MILLISECONDS))
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(get<Interceptor>(paramsNormalizerQualifier))
            // Called between the two addInterceptor calls, so any application interceptor it adds
            // runs after the normalizer and before logging.
            HttpClientSetup.addRequestInterceptor(builder)
            // Logging is added last, so it records the request after every earlier interceptor has
            // changed it.
            builder
                .addInterceptor(get<Interceptor>(NetworkModule.loggingQualifier))
                .build()
        }

        // This is declared after the client that uses it. That is fine because Koin only looks it
        // up when the client single is built.
        single<Interceptor>(paramsNormalizerQualifier) { QuadezoParamsNormalizerInterceptor() }


        // This is a single, so the branch and URL chosen on first resolution hold for the whole
        // Koin context. Rebinding the type afterwards does not change a client that already
        // exists.
        single<QuadezoApiClient> {
            val type = get<QuadezoRepositoryType>(repositoryTypeQualifier)
            if (type.isReal) {

                val apiBaseUrl = get<String>(repositoryDataQualifier)

                QuadezoApiClientImpl(
                    url = apiBaseUrl
                )
            } else {

                // Mock client serving the canned responses bound under the named qualifiers
                val baseUrlTemp = get<String>(repositoryDataQualifier)
                // The mock branch needs every one of these String qualifiers to be bound. A
                // missing one fails resolution of QuadezoApiClient, while the real branch never asks
                // for them.
                val genreResponseData = get<String>(genreResponseDataQualifier)
                val companyProducersResponseData =
                    get<String>(companyProducersResponseDataQualifier)
                val pricingModelResponseData = get<String>(pricingModelResponseDataQualifier)
                val allLiveChannelsContentsData = get<String>(allLiveChannelsContentsQualifier)
                val liveChannelsContentsData = get<String>(liveChannelsContentsQualifier)
                val allLiveChannelsCatchUpData = get<String>(allLiveChannelsCatchUpQualifier)
                val liveChannelChildrenSubscriptionData
                    = get<String>(liveChannelChildrenSubscriptionQualifier)
                val liveStreamResponseData = get<String>(liveStreamResponseQualifier)
                val schedulesResponseData = get<String>(pagedSchedulesQualifier)

                QuadezoApiClientMockImpl(
                    url = baseUrlTemp,
                    jsonGenreResponse = genreResponseData,
                    jsonCompanyProducersResponse = companyProducersResponseData,
                    jsonPricingModelResponse = pricingModelResponseData,
                    jsonContentsAllLiveChannelsResponse = allLiveChannelsContentsData,
                    jsonContentsLiveChannelsResponse = liveChannelsContentsData,
                    jsonContentLiveChannelChildrenSubscriptionResponse = liveChannelChildrenSubscriptionData,
                    jsonContentsAllLiveChannelsCatchUpResponse = allLiveChannelsCatchUpData,
                    jsonLiveStreamsResponse = liveStreamResponseData,
                    jsonPagedSchedulesResponse = schedulesResponseData
                )
            }
        }

        // Factories build a new request object on each injection, but all of them get their
        // service from the one QuadezoApiClient single.
        factory { QuadezoContentsAllGenresRequest(retrofitService = get()) }
        factory { QuadezoContentsAllCompanyProducerRequest(retrofitService = get()) }
        factory { QuadezoContentsAllPricingModelRequest(retrofitService = get()) }
        factory { QuadezoContentsAllLiveChannelsRequest(retrofitService = get()) }
        factory { QuadezoContentsLiveChannelsRequest(retrofitService = get()) }
        factory { QuadezoContentsAllLiveChannelsCatchUpRequest(retrofitService = get()) }
        factory { QuadezoContentLiveChannelChildrenSubscriptionRequest(retrofitService = get()) }
        factory { QuadezoContentsLiveStreamPidsRequest(retrofitService = get()) }
        factory { QuadezoGetLiveSchedulesRequest(retrofitService = get()) }
        factory { QuadezoContentsLiveRequest(retrofitService = get()) }
        factory { QuadezoContentsAllServicesRequest(retrofitService = get()) }
        factory { QuadezoContentsAllSubscriptionsAndServicesRelationsRequest(retrofitService = get()) }

        // This is a factory, so every request object's get() resolves the single client again and
        // calls getRetrofitService(). Whether that call returns the same service each time depends
        // on the client implementation.
        factory<QuadezoRetrofitService> { get<QuadezoApiClient>().getRetrofitService() }
    }
}
