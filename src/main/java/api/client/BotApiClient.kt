/*
 * Creates Retrofit service proxies for a Direct Line endpoint, which defaults to
 * CIConfig.DIRECT_LINE_URL. The constructor fixes the base URL, sets up a Retrofit builder with a
 * Gson converter, and takes an OkHttp builder from createHttpClient. createService then combines
 * the two into a client and a Retrofit instance and creates the requested interface.
 */
package api.client

import app.aura.api.CIConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BotApiClient {

    private val retrofitBuilder: Retrofit.Builder
    private val httpClientBuilder: OkHttpClient.Builder

    companion object {
        private val loggingLevel = HttpLoggingInterceptor.Level.BODY
    }

    @JvmOverloads
    constructor(directLineBotFrameworkEndpoint: String = CIConfig.DIRECT_LINE_URL) {
        val apiBaseUrl =
            if (!directLineBotFrameworkEndpoint.endsWith("/"))
                "$directLineBotFrameworkEndpoint/"
            else
                directLineBotFrameworkEndpoint

        retrofitBuilder = Retrofit.Builder().apply {
            baseUrl(apiBaseUrl)
            addConverterFactory(getGsonConverterFactory())
        }

        httpClientBuilder = createHttpClient()
    }

    /**
     * A new OkHttpClient and Retrofit are built from the stored builders on every call.
     */
    fun <S> createService(serviceClass: Class<S>): S {
        val retrofit = retrofitBuilder
            .client(httpClientBuilder.build())
            .build()

        return retrofit.create(serviceClass)
    }

    fun createHttpClient(): OkHttpClient.Builder {
        return ApiFactory
            .httpClientBuilder
            .apply {
                addInterceptor(ApiFactory.getLoggingInterceptor(loggingLevel))
                addInterceptor(ApiFactory.getHeaderInterceptor())
            }
    }

    fun getGsonConverterFactory(): GsonConverterFactory {
        return GsonConverterFactory.create(ApiFactory.gson)
    }
}
