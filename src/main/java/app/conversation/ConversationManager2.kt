package app.conversation

import e.g.a.a.c.logging.Logger2
import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.From
import com.melvero.mca.aura.model.TokenInfo
import com.melvero.mca.aura.model.isValid
import com.melvero.mca.aura.model.toTokenBearer
import com.melvero.mca.aura.utils.exceptions.AuraInvalidInitException

/**
 * This class performs token generation/refresh and conversation management
 */
class ConversationManager2(userName: String,
                           auraId: String?,
                           apikey: String?,
                           endPointToken: String?)
    : ConversationManager {

    internal var tokenHandler: TokenHandler
    private var session: ConversationHandler

    private var tokenInfo: TokenInfo? = null

    /**
     * Creates an instance of {ConversationManager2} to manage the operations
     * related with tokens and conversations
     *
     * @param userName the name of user to use in whole conversation
     * @param auraId the channel identifier
     * @param apikey the api key used to request tokens
     * @param endPointToken the uri of endpoint to ask token (api token)
     * @throws AuraInvalidInitException if any of [auraId, apikey, endPointToken] is null or empty
     */
    init {

        // A null or empty value stops construction here; after this check the three values are
        // known non-null, so they can be passed on as plain Strings.
        if (auraId.isNullOrEmpty() || apikey.isNullOrEmpty() || endPointToken.isNullOrEmpty())
            throw AuraInvalidInitException()

        this.tokenHandler = TokenHandler(auraId, apikey, endPointToken)
        this.session = ConversationHandler(userName, auraId)
    }

    /**
     * Validate if instance of conversation is active and open
     */
    override fun isConversationActive(): Boolean {
       return session.isConversationActive()
    }

    /**
     * Removes active and open conversation in current instance
     */
    override fun removeConversation() {
        Logger2.debug("ConversationManagerWT","[removeConversation]")
        session.removeConversation()
        // Dropping the token as well means the next startConversation requests a fresh one.
        tokenInfo = null
    }

    /**
     * Start a new conversation creation using token
     * validate if token is valid or refresh token when is necessary
     */
    override fun startConversation (callback: Callback<Conversation>) {
        Logger2.debug("ConversationManagerWT","[startConversation]")

        // With no usable token, one is requested first and this method runs again, so the
        // conversation only starts once a token has been set on the session.
        if (tokenInfo.isValid())
            session.startConversationWithToken(

                    successHandler = {
                        callback.onSuccess(it)
                    },

                    failureHandler = {
                        callback.onError("Creation Conversation Failure")
                    },
                    invalidTokenHandler = {
                        refreshToken({ startConversation(callback) },{ callback.onError("Creation Conversation Failure") })
                    })
        else
            generateValidToken(
                    onSuccessCallback = {
                        startConversation(callback)
                    },
                    onErrorCallback = {
                        callback.onError("Creation Conversation Failure")
                    })
    }

    /**
     * Sends a new message (user msg) in active conversation
     */
    override fun sendMessage(
            message: String,
            request: ChannelDataRequest,
            callback: Callback<From> ?
    ) {

        Logger2.debug("ConversationManagerWT","[sendMessage] $message")
        session.sendMessage(
                text = message,
                request = request,
                successHandler = {
                    callback?.onSuccess(it)
                },
                errorHandler = {
                    callback?.onError("Send Message Failure")
                },
                invalidTokenHandler = {
                    refreshToken({ sendMessage(message,request,callback) },{ callback?.onError("Send Message Failure ") })
                })
    }

    /**
     * Close active conversation
     */
    override fun endConversation(request: ChannelDataRequest, callback: Callback<Unit>?) {
        Logger2.debug("ConversationManagerWT","[endConversation]")
        session.endConversationWithToken(
                request = request,
                successHandler = {
                    callback?.onSuccess(null)
                },
                failureHandler = {
                    callback?.onError("Ends Conversation Failure ")
                })
    }

    private fun refreshToken(onSuccess: ()-> Unit, onFailure: () -> Unit) {
        Logger2.debug("ConversationManagerWT","[refreshToken]")
        // Clearing first means a failed refresh leaves no token, so the next call requests a new
        // one instead of reusing the expired one.
        tokenInfo = null
        generateValidToken(onSuccess, onFailure)
    }

    private fun generateValidToken(onSuccessCallback: () -> Unit, onErrorCallback: () -> Unit) {
        Logger2.debug("ConversationManagerWT","[generateValidToken]")
        tokenHandler.generateValidToken(
                onTokenReceived = {
                    tokenInfo = it
                    session.setToken(tokenInfo?.token.toTokenBearer())
                    onSuccessCallback()
                },
                onTokenFailed = {
                    onErrorCallback()
                }
        )
    }

    companion object
}
