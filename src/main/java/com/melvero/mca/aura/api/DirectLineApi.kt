package com.melvero.mca.aura.api

import com.melvero.mca.aura.model.Activity
import com.melvero.mca.aura.model.ActivitySet
import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.From
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** API used to communicate with a bot server using the DirectLine protocol */
interface DirectLineApi {

  /***
   * Retrieve a new conversationId from the DirectLine server
   */
  @POST("/v3/directline/conversations")
  fun getConversationId(): Call<Conversation>

  /***
   * Retrieve a new conversationId from the DirectLine server using a token for authentication
   */
  @POST("/v3/directline/conversations")
  fun getConversationIdWithToken(
      @Header("Authorization") _token: String
  ): Call<Conversation>

  /***
   * Retrieve info about a conversation based on its conversationId
   */
  @GET("/v3/directline/conversations/{conversationId}")
  fun getConversationInfo(
      @Path("conversationId") _conversationId: String
  ): Call<Conversation>

  /***
   * Retrieve info about a conversation based on its conversationId and with auth token (in header)
   */
  @GET("/v3/directline/conversations/{conversationId}")
  fun getConversationInfo(
      @Header("Authorization") _token: String,
      @Path("conversationId") _conversationId: String
  ): Call<Conversation>

  /***
   * Retrieve info about a conversation based on its conversationId, with auth token (in Header) and watermark (in url as query string)
   */
  @GET("/v3/directline/conversations/{conversationId}")
  fun getConversationInfo(
      @Header("Authorization") _token: String,
      @Path("conversationId") _conversationId: String,
      @Query("watermark") _watermark: String?
  ): Call<Conversation>

  /***
   * Send a message (activity) to the bot
   */
  @POST("/v3/directline/conversations/{conversationId}/activities")
  fun sendMessage(
      @Header("Authorization") _token: String,
      @Path("conversationId") _conversationId: String,
      @Body _activity: Activity<ChannelDataRequest>
  ): Call<From>


  /***
   * Query for the messages (activities) of a conversation
   */
  @GET("/v3/directline/conversations/{conversationId}/activities")
  fun getActivities(
      @Header("Authorization") _token: String,
      @Path("conversationId") _conversationId: String
  ): Call<ActivitySet>

  /***
   * End an existing conversation
   */
  @POST("/v3/directline/conversations/{conversationId}/activities")
  fun endConversation(
      @Header("Authorization") _authorization: String,
      @Path("conversationId") _conversationId: String,
      @Body _activity: Activity<ChannelDataRequest>
  ): Call<From>

  /**
   * Requests a token from the DirectLine server. Retrofit sends the given string unchanged as the
   * Authorization header, so any scheme prefix must already be part of it. The response is parsed
   * into a Conversation, the same model the conversation endpoints above return.
   */
  @GET("/v3/directline/conversations/tokens/generate")
  fun generateToken(
      @Header("Authorization") _authorizationMcaId: String
  ): Call<Conversation>
}
