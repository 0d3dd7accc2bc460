/*
 * Room converter pair that stores a list of LanguageOrder entries as a JSON array string and reads
 * it back, turning missing data into an empty list.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import kotlin.jvm.JvmStatic

object LanguageOrderListConverter {

    @TypeConverter
    @JvmStatic
    fun toLanguageOrderList(value: String?): List<LanguageOrder> {
        // A SQL null and the literal text "null" both become listOf() instead of reaching Gson.
        return value?.let { it ->
            if (it == "null") listOf() else {
                val listType = object : TypeToken<List<LanguageOrder>>() {}.type
                Gson().fromJson(it, listType)
            }
        } ?: listOf()
    }

    @TypeConverter
    @JvmStatic
    fun fromLanguageOrderList(languageOrders: List<LanguageOrder>): String {
        return Gson().toJson(languageOrders)
    }
}
