package com.melvero.mca.gvpclient.request.bff

/**
 * Builds the Retrofit service of the BFF for one base URL.
 */
interface ApiBFFClient {
    fun defaultRequest(): BFFRequest
}
