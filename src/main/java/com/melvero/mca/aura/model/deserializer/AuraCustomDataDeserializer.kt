/*
 * Builds AuraCustomData from an object with a type string and a data member: data is read as one
 * Data for details, as an array of Data for content_list, and left null for any other type.
 */
package com.melvero.mca.aura.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.aura.model.Data
import java.lang.reflect.Type

class AuraCustomDataDeserializer : JsonDeserializer<AuraCustomData> {
    companion object {
        var JSON_KEY_TYPE = "type"
        var JSON_KEY_DATA = "data"
        var TYPE_DETAILS = "details"
        var TYPE_CONTENT_LIST = "content_list"
        const val TYPE_EMPTY = ""
    }

    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): AuraCustomData {
        if (jsonElement.isJsonObject) {
            val jsonObject = jsonElement.asJsonObject
            val data = jsonObject.get(JSON_KEY_DATA)
            val auraCustomType = jsonObject.get(JSON_KEY_TYPE).asString
            // Starts empty and is filled in place, so an unrecognised type returns with its type
            // set and data null.
            var auraCustomData = AuraCustomData("", null)
            auraCustomData.type = auraCustomType
            if (auraCustomType == TYPE_DETAILS) {
                val dataModel = jsonDeserializationContext.deserialize<Data>(data, Data::class.java)
                auraCustomData.data = arrayListOf(dataModel)
            } else if (auraCustomType == TYPE_CONTENT_LIST) {
                val dataModel = ArrayList<Data>()
                // data must be a JSON array here; each element becomes one Data, so a two-element
                // array gives a two-item list.
                for (element in data.asJsonArray) {
                    val dataElement = jsonDeserializationContext.deserialize<Data>(element, Data::class.java)
                    dataModel.add(dataElement)
                }
                auraCustomData.data = dataModel
            }
            return auraCustomData
        } else {
            // Non-object input gives an empty type and null data.
            return AuraCustomData("", null)
        }
    }
}
