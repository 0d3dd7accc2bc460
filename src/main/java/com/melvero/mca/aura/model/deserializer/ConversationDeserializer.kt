/*
 * Reads a conversation start response into a Conversation, turning the relative expires_in seconds
 * into an absolute expiry Date alongside the token, conversation id, stream URL and reference
 * grammar id.
 */
package com.melvero.mca.aura.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.TokenInfo
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date

class ConversationDeserializer: JsonDeserializer<Conversation> {

    companion object {
        var JSON_KEY_CONVERSATION_ID = "conversationId"
        var JSON_KEY_TOKEN = "token"
        var JSON_EXPIREDIN = "expires_in"
        var JSON_URL = "streamUrl"
        var JSON_REFERENCE_GRAMMAR_ID = "referenceGrammarId"
    }

    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Conversation {

        // There is no object check: non-object input throws, and every key read below must be
        // present or asString and asInt fail.
        val jsonObject = jsonElement.asJsonObject
        //TokenInfo
        val expiredIn = jsonObject.get(JSON_EXPIREDIN).asInt
        // Example: expires_in 1800 read at 10:00:00 gives an expiry of 10:30:00 on the device
        // clock.
        var calendar = Calendar.getInstance()
        calendar.add(Calendar.SECOND, expiredIn)
        val milliSeconds = calendar.timeInMillis
        val date = Date(milliSeconds)
        val token = jsonObject.get(JSON_KEY_TOKEN).asString
        val tokenInfo = TokenInfo(token, expiredIn, date)

        val conversationId = jsonObject.get(JSON_KEY_CONVERSATION_ID).asString
        val referenceGrammarId = jsonObject.get(JSON_REFERENCE_GRAMMAR_ID).asString
        val url = jsonObject.get(JSON_URL).asString

        return Conversation(conversationId, tokenInfo, url, referenceGrammarId)
    }
}
