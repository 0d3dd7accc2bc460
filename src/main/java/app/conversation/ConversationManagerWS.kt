/*
 * Adapts ConversationHandler to the ConversationManager interface, using a fixed secret key as the
 * handler token and turning its lambdas into Callback calls with fixed error texts. The secret is
 * treated as always accepted, so an unauthorized response from start or send throws instead of
 * reaching the callback.
 */
package app.conversation

import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.From
import com.melvero.mca.aura.model.toTokenBearer
import com.melvero.mca.aura.utils.exceptions.AuraInvalidInitException
import com.melvero.mca.go.send2tv.log.Log as Logger
import java.security.InvalidParameterException

class ConversationManagerWS(userName: String, auraId: String?, secretKey: String) :
        ConversationManager {


    private val handler: ConversationHandler

    init {
        // auraId becomes the handler's userId; a null or empty value stops construction with
        // AuraInvalidInitException.
        if (auraId.isNullOrEmpty())
            throw AuraInvalidInitException()

        // The secret key is passed in bearer form, so startConversation works without a call to
        // setToken.
        handler = ConversationHandler(userName, auraId, secretKey.toTokenBearer())
    }

    override fun startConversation(callback: Callback<Conversation>) {
        Logger.d(TAG, "[startConversation]")
        handler.startConversationWithToken({
            callback.onSuccess(it)
        }, {
            callback.onError("Creation Conversation Failure")
        }, {
            Logger.e(TAG, "[startConversation] It´s not possible!!! The secret is always valid")
            throw InvalidParameterException("It´s not possible!!! The secret is always valid")
        })
    }

    override fun isConversationActive(): Boolean {
        return handler.isConversationActive()
    }

    override fun sendMessage(text: String, request: ChannelDataRequest, callback: Callback<From>?) {
        Logger.d(TAG, "[sendMessage]")
        // With a null callback the send is fire-and-forget, and its errors show only in the
        // handler's log lines.
        handler.sendMessage(text, request, {
            callback?.onSuccess(it)
        }, {
            callback?.onError("Send Message Failure")
        }, {
            Logger.e(TAG, "[sendMessage] It´s not possible!!! The secret is always valid")
            throw InvalidParameterException("It´s not possible!!! The secret is always valid")
        })
    }

    override fun endConversation(request: ChannelDataRequest, callback: Callback<Unit>?) {
        Logger.d(TAG, "[endConversation]")
        handler.endConversationWithToken(request, {
            // A Unit callback gets null as its success value.
            callback?.onSuccess(null)
        }, {
            callback?.onError("Ends Conversation Failure ")
        })
    }

    override fun removeConversation() {
        Logger.d(TAG, "[removeConversation]")
        handler.removeConversation()
    }

    companion object {
        private const val TAG = "ConversationManagerWS"
    }
}
