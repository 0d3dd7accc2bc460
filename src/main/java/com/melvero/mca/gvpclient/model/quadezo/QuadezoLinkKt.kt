/*
 * Compacts QuadezoLink objects one at a time, in a list or in a paginated list, skipping null
 * containers at each level.
 */
@file:JvmName("QuadezoLinkKt")

package com.melvero.mca.gvpclient.model.quadezo

import app.gvp.client.common.util.CatalogItemTypeUtils
import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList

fun QuadezoLink?.compact() {
    if (this != null) {
        baseCompact()
        // Runs after baseCompact, so the type taken from catalogItemPid replaces the one derived
        // from pid.
        this.type = CatalogItemTypeUtils.fromPid(this.catalogItemPid)
        this.catalogItemId = ListStringUtils.parseId(this.catalogItemPid)
    }
}

fun GVPPaginatedList<QuadezoLink>?.compact() {
    if (this != null) {
        list?.compact()
    }
}

fun List<QuadezoLink>?.compact() {
    this?.let {
        for (item in it) {
            item.compact()
        }
    }
}
