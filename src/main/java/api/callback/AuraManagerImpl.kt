/*
 * Bridges UI requests to a conversation manager and passes websocket activities back to an
 * ItemListener. onMessage builds the manager: ConversationManager2 for an API-key configuration,
 * ConversationManagerWS otherwise. onItemAction must register the listener before any callback can
 * be seen. onRequestFor sends a message, and when no conversation is active it first starts one
 * and opens its stream. socketCallback handles incoming activity sets and filters them by
 * watermark. finish stops the stream, removes the conversation and reports a code, and it runs
 * from onRequest, from end-of-conversation activities and from socket failures other than
 * NotFound.
 */
package api.callback

import api.socket.Startable
import api.socket.SocketListener
import api.socket.WebSocketReceiver
import api.status.HttpStatus
import e.g.a.a.c.logging.Logger2
import app.conversation.Callback
import app.conversation.ConversationManager
import app.conversation.ConversationManager2
import app.conversation.ConversationManagerWS
import com.melvero.mca.aura.model.ActivitySet
import com.melvero.mca.aura.model.ChannelDataResponse
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.From
import com.melvero.mca.aura.model.builder.ChannelDataRequestBuilder
import com.melvero.mca.aura.model.configuration.AuraConfiguration
import com.melvero.mca.aura.model.type.ActivityType
import com.melvero.mca.aura.model.ui.UIDataRequest
import okhttp3.Response
import okio.ByteString

class AuraManagerImpl(private val config: AuraConfiguration) : RequestListener2 {

    // Conversation Manager
    private var conversation: ConversationManager? = null

    // Websocket Communication
    private val socketCallback = object : SocketListener {
        // Only sets whose watermark is above lastWatermark are handled, and only their last
        // activity is used. A missing watermark becomes -1, so it never passes the check, because
        // lastWatermark is never negative.
        override fun onActivitySet(activitySet: ActivitySet?) {
            Logger2.debug(TAG, "messageReceived: $activitySet")
            val watermark = activitySet?.watermark?.toInt() ?: -1
            if ((lastWatermark < watermark)) {
                val activity = activitySet?.activities?.last()
                when (activity?.type) {

                    ActivityType.MESSAGE.value -> { // 'message' Activity
                        val response = activity!!.channelData as ChannelDataResponse
                        // A missing status code counts as OK. Codes from OK up to, but not
                        // including, MultipleChoices go to onAttachments, and the flag is true
                        // only for NoContent. Any other code goes to onState, which defaults to an
                        // empty message.
                        val code = response.intentResult?.status?.code ?: HttpStatus.getOk()
                        if (HttpStatus.getOk() <= code && code < HttpStatus.getMultipleChoices())
                            listener?.onAttachments(
                                activity.text,
                                activity.attachments ?: emptyList(),
                                code == HttpStatus.getNoContent()
                            )
                        else
                            listener?.onState(
                                response.intentResult?.status?.message ?: "",
                                response.intentResult?.status?.code ?: HttpStatus.getBadRequest()
                            )
                        // Only message activities advance lastWatermark. After a typing or end
                        // activity, a later set with the same watermark is still accepted.
                        lastWatermark = watermark
                    }

                    ActivityType.END_CONVERSATION.value -> // 'endOfConversation' Activity
                        finish(HttpStatus.getSuccess())

                    ActivityType.TYPING.value -> { // 'typing' Activity
                        listener?.onFinish()
                    }

                    else ->
                        Logger2.debug(TAG, "Unknown type $activity ")
                }
            }
        }

        override fun onMessage(string: ByteString?) {
            Logger2.debug(TAG, "messageReceived: $string")
        }

        override fun onClosed(code: Int, reason: String?) {
            Logger2.debug(TAG, "onClosed: $code $reason")
            listener?.onProgress(code)
        }

        override fun onFailure(error: Throwable?, response: Response?, code: Int) {
            Logger2.debug(TAG, "onFailure: $error $response $code")
            listener?.onState(
                response?.message.toString(),
                code
            )
            // A NotFound failure is reported through onState but leaves the conversation and
            // stream in place. Every other failure code tears them down.
            if (code != HttpStatus.getNotFound())
                finish(code)
        }
    }
    /**
     * Assigned by startStreaming and stopped by finish. A new stream replaces the reference
     * without stopping the old one here.
     */
    private var webSocketReceiver: Startable? = null

    // The method request implementation from RequestListener2
    override fun onMessage(
        graphId: String,
        userToken: String,
    ) {
        Logger2.debug(TAG, "[init] $graphId")
        try {
            // If construction throws, conversation keeps its earlier value (null on the first
            // call), and the listener gets the exception message with Unauthorized.
            conversation = if (config.type == KeyType.APIKEY) {
                ConversationManager2(
                    graphId, userToken, config.apiKeyValue, config.endPointToken
                )
            } else {
                ConversationManagerWS(
                    graphId, userToken, config.secret.orEmpty()
                )
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "[init] ${e.message}")
            listener?.onState(
                e.message ?: "Initialization Error", HttpStatus.getUnauthorized()
            )
        }
    }

    // method implemented from RequestListener2
    override fun onItemAction(listener2: ItemListener) {
        // Until this runs, listener is null and every listener notification in this class is
        // skipped.
        listener = listener2
    }

    // method implemented from RequestListener2
    override fun onRequestFor(
        message: String,
        request: UIDataRequest
    ) {
        // Without a prior successful onMessage there is no manager, and the request is rejected
        // with Unauthorized.
        if (conversation == null) {
            listener?.onState("There is no Conversation Manager", HttpStatus.getUnauthorized())
        } else {
            Logger2.debug(TAG, "[sendMessage] ${conversation?.isConversationActive()}")
            val build =
                ChannelDataRequestBuilder(config = config).setDataRequest(request).build()
            val cb = object : Callback<From> {
                override fun onSuccess(from: From) {
                    Logger2.debug(TAG, "[sendMessage.onSuccess] $from")
                }

                override fun onError(message: String) {
                    Logger2.debug(TAG, "[sendMessage.onError] $message")
                    listener?.onState("No Conversation", HttpStatus.getBadRequest())
                }
            }

            // An active conversation sends right away. Otherwise the send runs only after
            // connectAndSend has started the conversation and its stream. A start failure reports
            // PaymentRequired, while a send error reports BadRequest through cb.
            if (conversation != null && conversation!!.isConversationActive()) {
                conversation!!.sendMessage(message, build, cb)
            } else {
                connectAndSend({ conversation?.sendMessage(message, build, cb) },
                    {
                        listener?.onState("No Conversation", HttpStatus.getPaymentRequired())
                    }
                )
            }
        }
    }

    // method implemented from RequestListener2
    override fun onRequest(request: UIDataRequest) {
        Logger2.debug(TAG, "[close]")

        // endConversation runs only when a manager exists, but finish always runs, so the listener
        // gets Success either way.
        if (conversation != null) {
            val build =
                ChannelDataRequestBuilder(config = config).setDataRequest(request)
                    .build()
            conversation?.endConversation(build)
        }
        finish(HttpStatus.getSuccess())
    }

    /**
     * Starts a conversation and its stream before running the callback.
     * On connection successful it runs [onConnected]. Otherwise runs [onFailed].
     *
     * @param onConnected The method that will be run if the connection succeeds
     * @param onFailed The method that will be run if the connection fails
     */
    private fun connectAndSend(onConnected: () -> Unit, onFailed: () -> Unit) {
        conversation?.apply {
            startConversation(object : Callback<Conversation> {
                override fun onSuccess(conversation: Conversation?) {
                    Logger2.debug(
                        TAG,
                        "[sendMessage.onSuccess] ${conversation?.conversationId}"
                    )
                    // This resets the watermark for the new conversation, so its first activity
                    // sets with a positive watermark are accepted.
                    lastWatermark = 0
                    // The return leaves onSuccess, so the error below runs only when streamUrl is
                    // null. That error path reaches onFailed through onError, and onConnected is
                    // not called.
                    conversation?.streamUrl?.let { url ->
                        startStreaming(url)
                        listener?.onClose()
                        onConnected()
                        return
                    }
                    onError("The conversation doesn\u00b4t have any streamUrl")
                }

                override fun onError(message: String) {
                    Logger2.debug(
                        TAG, "[sendMessage.onFailure] $message"
                    )
                    onFailed()
                }
            })
        }
    }

    /**
     * Stops the stream before removing the conversation, then reports the code, so the listener is
     * told only after teardown has been requested.
     */
    private fun finish(code: Int) {
        stopStreaming()
        conversation?.removeConversation()
        listener?.onProgress(code)
    }

    /**
     * Errors from creating or starting the receiver are only logged. connectAndSend still calls
     * onClose and onConnected afterwards.
     */
    private fun startStreaming(streamUrl: String) {
        try {
            Logger2.debug(TAG, "[startStreaming]")
            val receiver = WebSocketReceiver(streamUrl, socketCallback)
            webSocketReceiver = receiver
            receiver.start()
        } catch (e: Exception) {
            Logger2.error(TAG, "[startStreaming] Error: ${e.message}")
        }
    }

    private fun stopStreaming() {
        Logger2.debug(TAG, "[stopStreaming] ")
        webSocketReceiver?.stop()
    }

    /**
     * Shared by socketCallback, which reads and advances it, and connectAndSend, which resets it
     * per conversation.
     */
    private var lastWatermark = 0
    private var listener: ItemListener? = null

    companion object {
        private const val TAG = "AuraManager"
    }
}
