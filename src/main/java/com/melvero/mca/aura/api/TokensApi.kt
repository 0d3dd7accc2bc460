/*
 * Retrofit interface with a single GET call that fetches token info for a channel.
 */
package com.melvero.mca.aura.api

import com.melvero.mca.aura.model.TokenInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

/** API used to manage token-related activities */
interface TokensApi {
  /**
   * The _userId argument is sent as the Authorization header value.
   */
  @GET("/aura-services/v1/token")
  fun getToken(
      @Header("x-4p-channel-id") _channelId: String,
      @Header("Authorization") _userId: String
  ): Call<TokenInfo>
}
