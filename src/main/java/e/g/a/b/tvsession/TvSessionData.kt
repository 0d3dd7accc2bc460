/*
 * A string-keyed value map that Gson writes under the JSON key "data".
 */
package e.g.a.b.tvsession

import com.google.gson.annotations.SerializedName

data class TvSessionData(
    @SerializedName("data")
    val data: HashMap<String, Any> = HashMap()
)
