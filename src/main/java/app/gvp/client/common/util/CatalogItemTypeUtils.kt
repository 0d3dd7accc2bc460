package app.gvp.client.common.util

import com.melvero.mca.gvpclient.model.type.CatalogItemType

object CatalogItemTypeUtils {
    /**
     * The type named by a pid's prefix ("MOV12" is a movie), as CatalogItemType.getContentApiTypeString
     * writes it; an unknown prefix or null gives UNKNOWN.
     */
    fun fromPid(pid: String?): CatalogItemType {
        val prefix = pid?.takeWhile { it.isLetter() }?.uppercase() ?: return CatalogItemType.UNKNOWN
        return when (prefix) {
            "SUB" -> CatalogItemType.SUBSCRIPTION
            else -> CatalogItemType.values().firstOrNull {
                prefix.isNotEmpty() && CatalogItemType.getContentApiTypeString(it) == prefix
            } ?: CatalogItemType.UNKNOWN
        }
    }
}
