package com.melvero.mca.gvpclient.request.bff

import app.di.modules2.NetworkModule
import okhttp3.OkHttpClient
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import retrofit2.Retrofit

/**
 * Implementation of [ApiBFFClient]
 *
 * This implementation participates in the Koin graph
 *
 * @param url adapter url
 * @property okHttpClient -- this property is injected by koin via `by inject()` -> at [okHttpClient]
 * @see ApiBFFClient
 */
class ApiBFFClientImpl(url: String) : ApiBFFClient, KoinComponent {

    /**
     * Resolved lazily from Koin with the url as parameter; the same builder is reused on every
     * call.
     */
    private val adapterBuilder: Retrofit.Builder by inject { parametersOf(url) }
    private val okHttpClient: OkHttpClient by inject(qualifier = NetworkModule.httpClientQualifier) // this is injected from koin

    /**
     * Each call builds a new Retrofit instance and service proxy using the injected client.
     */
    override fun defaultRequest(): BFFRequest =
        adapterBuilder.client(okHttpClient).build().create(BFFRequest::class.java)

}
