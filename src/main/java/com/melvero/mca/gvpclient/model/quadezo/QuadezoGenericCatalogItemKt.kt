/*
 * After baseCompact, derives the age rating, genres, subscription ids and commercialization type
 * of a parsed catalog item from its raw fields. Live items skip this derivation, so those fields
 * keep whatever values they already held. The list and page variants apply the step to each
 * element and skip null receivers.
 */
@file:JvmName("QuadezoGenericCatalogItemKt")

package com.melvero.mca.gvpclient.model.quadezo

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.model.type.fromQuadezoCommercializationTypeString

fun QuadezoGenericCatalogItem?.compact() {
    this?.let {
        it.baseCompact()

        it.let {
            // This guard is the only difference between live and non-live handling here; remove it
            // and live items would also be parsed.
            if (!it.isLive()) {
                it.ageRating = ListStringUtils.parseId(it.ageRatingPid)
                it.genres = it.relations.getGenres()
                it.subscriptions = it.relations.getSubscriptionIDs()
                it.commercializationType =
                        fromQuadezoCommercializationTypeString(it.commercializationTypeStr)
            }
        }

    }
}

fun GVPPaginatedList<QuadezoGenericCatalogItem>?.compact() {
    this?.let {
        list?.compact()
    }
}

fun List<QuadezoGenericCatalogItem>?.compact() {
    this?.forEach {
        it.compact()
    }
}
