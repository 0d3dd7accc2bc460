/*
 * Supplies the Quadezo Retrofit service from a Koin-injected Retrofit builder, parameterized by
 * the base URL, combined with the Quadezo-qualified OkHttpClient; each call builds a new Retrofit
 * instance.
 */
package com.melvero.mca.gvpclient.request.quadezo

import app.di.modules2.QuadezoModule
import okhttp3.OkHttpClient
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import retrofit2.Retrofit

class QuadezoApiClientImpl(url: String) : QuadezoApiClient, KoinComponent {
    
    
    private val adapterBuilder: Retrofit.Builder by inject { parametersOf(url) }
    /**
     * The qualifier selects the QUADEZO-specific OkHttpClient binding.
     */
    private val okHttpClient: OkHttpClient by inject(qualifier = QuadezoModule.okHttpClientQualifier)
    
    /**
     * @return Instance of the Retrofit service
     */
    override fun getRetrofitService(): QuadezoRetrofitService =
        adapterBuilder.run {
            // client() mutates the shared injected builder, so the injected client is set again
            // before every build.
            client(okHttpClient)
            build().create(QuadezoRetrofitService::class.java)
        }
    
}
