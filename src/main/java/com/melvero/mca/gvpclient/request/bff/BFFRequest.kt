/*
 * Declares Retrofit GET calls that fetch one content item by id, in full or lite form; each
 * returns an unexecuted Call the caller must run.
 */
package com.melvero.mca.gvpclient.request.bff

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * BFF end service request
 */
interface BFFRequest {

    @Headers(
        "Accept: JsonContent-Type",
        "Accept: application/json",
        "Accept-Encoding: gzip, deflate"
    )
    /**
     * The id is URL-encoded into this relative path, which is resolved against the Retrofit base
     * URL.
     */
    @GET("content-detail/{id}")
    fun getDetail(@Path("id") id: String): Call<BFFVoDItem>

    @Headers(
        "Accept: JsonContent-Type",
        "Accept: application/json",
        "Accept-Encoding: gzip, deflate"
    )
    @GET("content-detail-lite/{id}")
    fun getDetailLite(@Path("id") id: String): Call<BFFVoDItem>

    companion object

}
