@file:JvmName("QuadezoVodCatalogItemKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.model.type.fromQuadezoCommercializationTypeString

/**
 * Fills what a VOD item derives from its pid, relations and attributes once it is parsed, as
 * QuadezoGenericCatalogItem.compact does. A null receiver does nothing.
 */
fun QuadezoVodCatalogItem?.compact() {
    this?.let {
        it.baseCompact()
        it.genres = it.relations.getGenres() ?: it.genres
        it.subscriptions = it.relations.getSubscriptionIDs()
        it.commercializationType = fromQuadezoCommercializationTypeString(it.commercializationTypeStr)
    }
}

fun List<QuadezoVodCatalogItem>?.compact() {
    this?.forEach { it.compact() }
}

fun GVPPaginatedList<QuadezoVodCatalogItem>?.compact() {
    this?.list?.compact()
}

/**
 * Only a DTP item with a DTP media can be downloaded, as for BFFVoDItem.isDownloadable.
 */
fun QuadezoVodCatalogItem.isDownloadable(): Boolean = isDtp && medias.any { it.isDtp }
