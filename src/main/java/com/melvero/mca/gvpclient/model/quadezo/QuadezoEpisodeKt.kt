/*
 * Runs each episode's compact() across a page or list; a null page, null list or null receiver
 * does nothing.
 */
@file:JvmName("QuadezoEpisodeKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.list.GVPPaginatedList

fun GVPPaginatedList<QuadezoEpisode>?.compact() {
    this?.let {
        list?.compact()
    }
}

fun List<QuadezoEpisode>?.compact() {
    this?.forEach {
        it.compact()
    }
}
