/*
 * Room converter pair that stores a MovieType as its integer value and restores it through
 * MovieType.fromInt.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.melvero.mca.gvpclient.model.type.MovieType
import kotlin.jvm.JvmStatic

object MovieTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toMovieType(value: Int): MovieType {
        return MovieType.fromInt(value)
    }

    @TypeConverter
    @JvmStatic
    fun fromMovieType(type: MovieType?): Int {
        // Null is written as UNKNOWN's value.
        return type?.value() ?: MovieType.UNKNOWN.value()
    }
}
