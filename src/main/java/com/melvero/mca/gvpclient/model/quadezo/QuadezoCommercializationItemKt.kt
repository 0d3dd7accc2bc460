/*
 * Finishes a parsed commercialization item after baseCompact by deriving its subscription ids and
 * its commercialization type from raw fields. The list and page variants apply this to each
 * element and skip null receivers.
 */
@file:JvmName("QuadezoCommercializationItemKt")

package com.melvero.mca.gvpclient.model.quadezo

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.model.type.fromQuadezoCommercializationTypeString

fun QuadezoCommercializationItem?.compact() {
    this?.let {
        it.baseCompact()

        // Parses productDependenciesPids into ids; when relations is null, subscriptions is
        // overwritten with null.
        it.subscriptions = it.relations?.let { ListStringUtils.parseIds(it?.productDependenciesPids) }

        it.commercializationType = fromQuadezoCommercializationTypeString(it.commercializationTypeStr)
    }
}

fun GVPPaginatedList<QuadezoCommercializationItem>?.compact() {
    this?.let {
        list?.compact()
    }
}

fun List<QuadezoCommercializationItem>?.compact() {
    this?.forEach {
        it.compact()
    }
}
