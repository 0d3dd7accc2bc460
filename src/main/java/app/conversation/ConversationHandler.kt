/*
 * Wraps the DirectLineApi so that one user can open a conversation, send message activities in it
 * and end it. Each outcome is reported through lambdas that the caller supplies, not through
 * return values. The handler holds two pieces of mutable state: a token used to start or look up a
 * conversation, and the current Conversation, which carries its own token and id for message and
 * end calls. startConversationWithToken or reconnectConversation fill in the conversation, and
 * sendMessage and endConversationWithToken need it to be set. When the conversation's token fails
 * its check, sendMessage calls reconnectConversation and then retries. All network calls are
 * enqueued, so the handlers run later.
 */
package app.conversation

import com.melvero.mca.aura.api.DirectLineApi
import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.From
import com.melvero.mca.aura.model.isConversationTokenValid
import com.melvero.mca.aura.model.toTokenBearer
import com.melvero.mca.aura.model.builder.ActivityBuilder
import com.melvero.mca.aura.model.type.ActivityType
import retrofit2.Response
import api.client.BotApiClient
import api.client.DirectLineProvider
import com.melvero.mca.go.send2tv.log.Log as Logger
import app.callback.ResponseCallback

/**
 * userId and userName identify the sender in every activity built by sendMessage and
 * endConversationWithToken.
 */
internal class ConversationHandler(
    private val userName: String,
    private val userId: String
) {

    private val api: DirectLineApi = DirectLineProvider.provideDirectLineApi(
        BotApiClient()
    )

    /**
     * Null until a start or reconnect succeeds with a body, and null again after
     * removeConversation or a successful end; isConversationActive checks only this.
     */
    private var conversation: Conversation? = null

    /**
     * Used to start and to reconnect; message and end calls use the token inside the conversation
     * instead.
     */
    private var token: String? = null

    /**
     * Lets the token be given at construction; otherwise setToken must come before
     * startConversationWithToken, which reports a missing token through invalidTokenHandler.
     */
    constructor(userName: String, userId: String, token: String) : this(userName, userId) {
        this.token = token
    }

    fun setToken(token: String) {
        this.token = token
    }

    /**
     * Clears only local state; no end activity is sent to the service.
     */
    fun removeConversation() {
        conversation = null
    }

    fun isConversationActive(): Boolean {
        return conversation != null
    }

    fun startConversationWithToken(successHandler: (Conversation?) -> Unit, failureHandler: () -> Unit, invalidTokenHandler: (() -> Unit)?) {
        if (token != null) {
            // token is a mutable property, so Kotlin cannot smart-cast it after the null check;
            // the empty fallback only satisfies the type checker.
            api.getConversationIdWithToken(token ?: "").enqueue(object : ResponseCallback<Conversation>() {
                override fun onSuccess(response: Response<Conversation>) {
                    // body() can be null, in which case the conversation stays unset while
                    // successHandler still receives null.
                    conversation = response.body()
                    Logger.d(TAG, "[startConversationWithToken.onSuccess] $conversation")
                    successHandler(conversation)
                }

                override fun onError(response: Response<Conversation>?) {
                    Logger.e(TAG, "[startConversationWithToken.onError] ${response?.errorBody()?.string()}")
                    failureHandler()
                }

                override fun onUnauthorized() {
                    Logger.e(TAG, "[startConversationWithToken.onErrorInvalidToken] ")
                    invalidTokenHandler?.invoke()
                }
            })
        } else {
            Logger.e(TAG, "[startConversationWithToken.onError] No token available")
            // A missing token is reported as an invalid token rather than a failure, and no
            // request is made.
            invalidTokenHandler?.invoke()
        }
    }

    fun sendMessage(text: String, request: ChannelDataRequest, successHandler: (From?) -> Unit, errorHandler: () -> Unit, invalidTokenHandler: (() -> Unit)?) {
        // The local copy gives a stable, smart-castable reference even if the property changes
        // while the request is built.
        val conversation = conversation
        if (conversation != null) {
            // When the conversation's own token fails this check, the else branch refreshes the
            // conversation instead of sending.
            if (conversation.isConversationTokenValid()) {
                val activity = ActivityBuilder(userId, userName, request, ActivityType.MESSAGE)
                    .setText(text)
                    .build()
                Logger.d(TAG, "[sendMessage] $activity")
                // Authorization comes from the conversation's token, not the handler's token; a
                // null conversation id is sent as an empty string.
                api.sendMessage(conversation.tokenInfo?.token.toTokenBearer(), conversation.conversationId.orEmpty(), activity)
                    .enqueue(object : ResponseCallback<From>() {
                        override fun onSuccess(response: Response<From>) {
                            Logger.d(TAG, "[sendMessage.onSuccess] ${response.body().toString()}")
                            successHandler(response.body())
                        }

                        override fun onError(response: Response<From>?) {
                            Logger.e(TAG, "[sendMessage.onError] ${response?.errorBody()?.string()}")
                            errorHandler()
                        }

                        override fun onUnauthorized() {
                            Logger.e(TAG, "[sendMessage.onErrorInvalidToken] ")
                            invalidTokenHandler?.invoke()
                        }
                    })
            } else {
                // Refreshes the conversation, then calls sendMessage again with the same
                // arguments; a failed reconnect maps to errorHandler and an unauthorized one to
                // invalidTokenHandler.
                reconnectConversation({ sendMessage(text, request, successHandler, errorHandler, invalidTokenHandler) }, { errorHandler() }, { invalidTokenHandler?.invoke() })
            }
        } else {
            // With no conversation, nothing is sent, so a start must succeed before any message.
            errorHandler()
        }
    }

    fun endConversationWithToken(request: ChannelDataRequest, successHandler: () -> Unit, failureHandler: () -> Unit) {
        val conversation = conversation
        if (conversation != null) {
            val activity = ActivityBuilder(userId, userName, request, ActivityType.END_CONVERSATION).build()
            Logger.d(TAG, "[sendMessageWithToken] $activity")
            api.endConversation(conversation.tokenInfo?.token.toTokenBearer(), conversation.conversationId.orEmpty(), activity)
                .enqueue(object : ResponseCallback<From>() {
                    override fun onSuccess(response: Response<From>) {
                        Logger.d(TAG, "[endConversationWithToken.onResponse] ${response.body().toString()}")
                        // The qualified this is needed because plain this here refers to the
                        // anonymous callback object.
                        this@ConversationHandler.conversation = null
                        successHandler()
                    }

                    // On this path the conversation is kept, so isConversationActive stays true
                    // and the end can be retried.
                    override fun handleResponse(response: Response<From>?) {
                        Logger.e(TAG, "[endConversationWithToken.onFailure] ${response?.errorBody()?.string()}")
                        failureHandler()
                    }
                })
        } else {
            Logger.e(TAG, "[endConversationWithToken] Ends Conversation Failure  (There is no current conversation)")
            failureHandler()
        }
    }

    /**
     * Needs both the handler token and the id of an earlier conversation, and fails at once
     * without a request if either is missing. On success the returned body replaces the
     * conversation, which gives sendMessage a fresh conversation token.
     */
    fun reconnectConversation(successHandler: () -> Unit, failureHandler: () -> Unit, invalidTokenHandler: (() -> Unit)?) {
            val token = token
            val conversationId = conversation?.conversationId

            if (token != null && conversationId != null) {
                api.getConversationInfo(token, conversationId).enqueue(object : ResponseCallback<Conversation>() {
                    override fun onSuccess(response: Response<Conversation>) {
                        this@ConversationHandler.conversation = response.body()
                        Logger.d(TAG, "[reconnectConversation.onResponse] $conversation")
                        successHandler()
                    }

                    override fun onError(response: Response<Conversation>?) {
                        Logger.e(TAG, "[reconnectConversation.onFailure]${response?.errorBody()?.string()}")
                        failureHandler()
                    }

                    override fun onUnauthorized() {
                        Logger.e(TAG, "[reconnectConversation.onResponse] Invalid Token")
                        invalidTokenHandler?.invoke()
                    }
                })
            } else {
                failureHandler()
            }
        }

    companion object {
        private const val TAG = "ConversationHandler"
    }
}
