/*
 * Call compact() on every season in a list or paginated list; a null receiver does nothing.
 */
@file:JvmName("QuadezoSeasonKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList

fun List<QuadezoSeason>?.compact() {
    this?.forEach {
        it.compact()
    }
}

fun GVPPaginatedList<QuadezoSeason>?.compact() {
    this?.list?.compact()
}
