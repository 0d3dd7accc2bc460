/*
 * Reads a token response into TokenInfo, keeping the raw expires_in seconds plus an expiry Date
 * computed as now plus that many seconds, the same way ConversationDeserializer does.
 */
package com.melvero.mca.aura.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melvero.mca.aura.model.TokenInfo
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date

class TokenDeserializer : JsonDeserializer<TokenInfo> {

    companion object {
        var JSON_KEY_TOKEN = "token"
        var JSON_EXPIREDIN = "expires_in"
    }

    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): TokenInfo {

        // Input must be an object with token and expires_in, or the reads below throw.
        val jsonObject = jsonElement.asJsonObject
        val expiredIn = jsonObject.get(TokenDeserializer.JSON_EXPIREDIN).asInt

        var calendar = Calendar.getInstance()
        calendar.add(Calendar.SECOND, expiredIn)

        val milliSeconds = calendar.timeInMillis
        val date = Date(milliSeconds)

        return TokenInfo(jsonObject.get(TokenDeserializer.JSON_KEY_TOKEN).asString, expiredIn, date)
    }
}
