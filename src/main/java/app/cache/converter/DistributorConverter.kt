/*
 * Room converter pair that serialises a Distributor to JSON text with Gson and parses it back;
 * both directions take non-null Kotlin parameters, so a null column cannot be passed in.
 */
package app.cache.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.Distributor
import kotlin.jvm.JvmStatic

object DistributorConverter {

    @TypeConverter
    @JvmStatic
    fun toDistributor(value: String): Distributor {

        // For a non-generic class the TypeToken gives the same Type as Distributor::class.java.
        val listType = object : TypeToken<Distributor>() {}.type
        return  Gson().fromJson(value, listType)
    }

    @TypeConverter
    @JvmStatic
    fun fromDistributor(distributor: Distributor): String {
        return Gson().toJson(distributor)
    }
}
