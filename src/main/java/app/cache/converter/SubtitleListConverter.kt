/*
 * Room converter pair that keeps a List<Subtitle> as a JSON array string via Gson, reading a null
 * column or the text "null" back as an empty list.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.Subtitle
import kotlin.jvm.JvmStatic

object SubtitleListConverter {

    @TypeConverter
    @JvmStatic
    fun toSubtitleList(value: String?): List<Subtitle> {
        return value?.let { it ->
            if (it == "null") listOf() else {
                val listType = object : TypeToken<List<Subtitle>>() {}.type
                // Other text, for example "[]", goes to Gson with the List<Subtitle> type.
                Gson().fromJson(it, listType)
            }
        } ?: listOf()
    }

    @TypeConverter
    @JvmStatic
    fun fromSubtitleList(medias: List<Subtitle>): String {
        return Gson().toJson(medias)
    }
}
