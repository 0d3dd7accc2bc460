/*
 * Room type converter pair that stores an AgeRating as a JSON text column and rebuilds it with
 * Gson when the row is read.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.app.AgeRating
import kotlin.jvm.JvmStatic

object AgeRatingConverter {

        @TypeConverter
        @JvmStatic
        fun toAgeRating(value: String?): AgeRating {
            // A null column yields a fresh default-constructed AgeRating instead of null.
            return if (value != null) {
                val listType = object : TypeToken<AgeRating>() {}.type
                Gson().fromJson(value, listType)
            } else AgeRating()
        }

        @TypeConverter
        @JvmStatic
        fun fromAgeRating(rating: AgeRating): String {
            return Gson().toJson(rating)
        }
}
