package com.melvero.mca.gvpclient.request.quadezo

/**
 * Separates how the Retrofit service and its client are built.
 */
interface QuadezoApiClient {
    
    /**
     * @return Instance of the Retrofit service
     */
    fun getRetrofitService(): QuadezoRetrofitService
}
