/*
 * Room converter pair that stores a List<Media> as a JSON array string with Gson and reads it
 * back, mapping absent data to an empty list.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.Media
import kotlin.jvm.JvmStatic

object MediaListConverter {

        @TypeConverter
        @JvmStatic
        fun toMediaList(value: String?): List<Media> {
            return value?.let { it ->
                if (it == "null") listOf() else {
                    // The anonymous TypeToken keeps the List<Media> element type, so Gson builds
                    // Media objects rather than generic maps.
                    val listType = object : TypeToken<List<Media>>() {}.type
                    Gson().fromJson(it, listType)
                }
            } ?: listOf()
        }

        @TypeConverter
        @JvmStatic
        fun fromMediaList(medias: List<Media>): String {
            return Gson().toJson(medias)
        }
}
