/*
 * Room converter pair that stores a CommercializationType as its integer value and maps the stored
 * integer back through CommercializationType.fromInt.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.melvero.mca.gvpclient.model.type.CommercializationType
import kotlin.jvm.JvmStatic

object CommercializationTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toCommercializationType(value: Int): CommercializationType {
        return CommercializationType.fromInt(value)
    }

    @TypeConverter
    @JvmStatic
    fun fromCommercializationType(type: CommercializationType?): Int {
        // A null type is written as UNKNOWN's value, so the integer column always receives a
        // number.
        return type?.value() ?: CommercializationType.UNKNOWN.value()
    }
}
