/*
 * Room converter pair that persists a chosen OfflineDownloader.Track.AudioTrack as nullable JSON
 * text via Gson, keeping null as null in both directions.
 */
package app.cache.converter

import androidx.room.TypeConverter
import app.download.core.OfflineDownloader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object LanguageConverter {

    @TypeConverter
    @JvmStatic
    fun toLanguage(value: String?): OfflineDownloader.Track.AudioTrack? {
        // A null column short-circuits to a null track; otherwise the JSON is parsed into an
        // AudioTrack.
        return value?.let {
            val listType = object : TypeToken<OfflineDownloader.Track.AudioTrack>() {}.type
                Gson().fromJson(it, listType)
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromLanguage(language: OfflineDownloader.Track.AudioTrack?): String? {
        // No track chosen yet (a download before its track selection) is a null column.
        return language?.let { Gson().toJson(it) }
    }
}
