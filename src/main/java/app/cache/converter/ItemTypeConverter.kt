/*
 * Room converter pair that stores an ItemType as its integer value and restores it via
 * ItemType.fromInt.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.melvero.mca.gvpclient.model.type.ItemType
import kotlin.jvm.JvmStatic

object ItemTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toItemType(value: Int): ItemType {
        return ItemType.fromInt(value)
    }

    @TypeConverter
    @JvmStatic
    fun fromItemType(type: ItemType?): Int {
        // Null is persisted as NONE's value.
        return type?.value() ?: ItemType.NONE.value()
    }
}
