/*
 * Room converter pair that persists an OfflineDownloader.Track.LanguageInfo as nullable JSON text
 * with Gson; null passes through unchanged when writing and reading.
 */
package app.cache.converter

import androidx.room.TypeConverter
import app.download.core.OfflineDownloader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object LanguageInfoConverter {

    @TypeConverter
    @JvmStatic
    fun toLanguageInfo(value: String?): OfflineDownloader.Track.LanguageInfo? {
        // Only non-null text is parsed, so a row saved before a selection reads back as null.
        return value?.let {
            val listType = object : TypeToken<OfflineDownloader.Track.LanguageInfo>() {}.type
            Gson().fromJson(it, listType)
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromLanguageInfo(language: OfflineDownloader.Track.LanguageInfo?): String? {
        // No video chosen yet (a download before its track selection) is a null column.
        return language?.let { Gson().toJson(it) }
    }
}
