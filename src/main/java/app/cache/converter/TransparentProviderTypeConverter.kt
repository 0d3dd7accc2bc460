/*
 * Room converter pair that stores a TransparentProviderType as its integer value and maps it back
 * with TransparentProviderType.fromInt.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import kotlin.jvm.JvmStatic

object TransparentProviderTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toTransparentProviderType(value: Int): TransparentProviderType {
        return TransparentProviderType.fromInt(value)
    }

    @TypeConverter
    @JvmStatic
    fun fromTransparentProviderType(type: TransparentProviderType?): Int {
        // A null type becomes UNKNOWN's value, so the integer column always gets a number.
        return type?.value() ?: TransparentProviderType.UNKNOWN.value()
    }
}
