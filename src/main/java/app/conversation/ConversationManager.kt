/*
 * Contract for a single-conversation client: start a conversation, send messages, end it or drop
 * it locally, and ask whether one exists. Results arrive through Callback objects.
 */
package app.conversation

import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.From

interface ConversationManager {

    fun startConversation(callback: Callback<Conversation>)

    fun sendMessage(
        text: String,
        request: ChannelDataRequest,
        callback: Callback<From>?
    )

    fun endConversation(request: ChannelDataRequest, callback: Callback<Unit>? = null)

    fun removeConversation()

    fun isConversationActive(): Boolean
}
