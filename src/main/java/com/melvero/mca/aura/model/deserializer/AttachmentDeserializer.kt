/*
 * Turns one attachment JSON object into an Attachment, choosing how to read its content from the
 * contentType string and, for JSON content, from the attachment name. Zip content stays a raw
 * string, JSON named alfred yields the nested alfred object, other JSON becomes AuraCustomData,
 * and card types map to a class through getClassForType.
 */
package com.melvero.mca.aura.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.melvero.mca.aura.model.AdaptiveCard
import com.melvero.mca.aura.model.Alfred
import com.melvero.mca.aura.model.Attachment
import com.melvero.mca.aura.model.AttachmentContent
import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.aura.model.HeroCard
import com.melvero.mca.aura.model.JsonContent
import com.melvero.mca.aura.model.ZipContent
import java.lang.reflect.Type

class AttachmentDeserializer : JsonDeserializer<Attachment> {
    /**
     * Keys are vars on the companion, so reassigning one changes what every instance reads.
     */
    companion object {
        var JSON_KEY_CONTENT_TYPE = "contentType"
        var JSON_KEY_NAME = "name"
        var JSON_KEY_CONTENT = "content"
        var JSON_KEY_ALFRED = "alfred"
    }

    /**
     * An unrecognised content type yields null content rather than an error.
     */
    private fun getAttachmentContent(
        contentType: String,
        name: String,
        jsonObject: JsonObject,
        jsonDeserializationContext: JsonDeserializationContext
    ): AttachmentContent? {
        // Content can be "zipped" string, so it need a different treatment.
        if ("application/zip" == contentType) {
            // Kept as the raw content string; a missing content key makes asString throw.
            return ZipContent(
                "application/zip",
                jsonObject.get(JSON_KEY_CONTENT).asString
            )
        } else if ("application/json" == contentType) {
            val content = jsonObject.get(JSON_KEY_CONTENT)
            // Only the name picks the model: for alfred the content must be an object holding an
            // alfred member, and only that member is deserialized.
            return when (name) {
                "alfred" -> jsonDeserializationContext.deserialize<Alfred>(
                    content.asJsonObject.get(JSON_KEY_ALFRED),
                    Alfred::class.java
                )
                else -> {
                    // Any other name hands the whole content element to the context as
                    // AuraCustomData.
                    jsonDeserializationContext.deserialize<AuraCustomData>(
                        content,
                        AuraCustomData::class.java
                    )
                }
            }
        }
        // Else proceed normally
        val contentClass = getClassForType(contentType)
        // Example: contentType application/vnd.microsoft.card.hero maps to HeroCard, so content is
        // deserialized as a HeroCard.
        return if (null != contentClass) {
            jsonDeserializationContext.deserialize<AttachmentContent>(
                jsonObject.get(JSON_KEY_CONTENT),
                contentClass
            )
        } else {
            null
        }
    }

    private fun getClassForType(type: String): Class<out AttachmentContent>? {
        when (type) {
            "application/vnd.microsoft.card.adaptive" -> return AdaptiveCard::class.java
            "application/zip" -> return ZipContent::class.java
            "application/vnd.microsoft.card.hero" -> return HeroCard::class.java
            "application/json" -> return JsonContent::class.java
            else -> return null
        }
    }

    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Attachment {
        if (jsonElement.isJsonObject) {
            val jsonObject = jsonElement.asJsonObject
            // Name is optional and defaults to an empty string, which sends JSON content to
            // AuraCustomData.
            var name = ""
            if (jsonObject.has(JSON_KEY_NAME)) {
                name = jsonObject.get(JSON_KEY_NAME).asString
            }
            // contentType is required; if it is absent, get returns null and asString throws.
            val contentType = jsonObject.get(JSON_KEY_CONTENT_TYPE).asString
            val attachmentContent = getAttachmentContent(contentType, name, jsonObject, jsonDeserializationContext)

            return Attachment(contentType, attachmentContent, name)
        } else {
            // A non-object element such as an array or primitive yields an empty placeholder
            // instead of failing.
            return Attachment("", null, "")
        }
    }
}
