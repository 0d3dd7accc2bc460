/*
 * Maps parsed genres to the app's Genre, one at a time or as a list kept in the same order.
 */
@file:JvmName("UniapiGenreKt")

package com.melvero.mca.gvpclient.model.uniapi

import java.util.ArrayList

/**
 * A null title becomes an empty string.
 */
fun UniapiGenre.toModel(): com.melvero.mca.gvpclient.model.app.Genre {
    return com.melvero.mca.gvpclient.model.app.Genre(id, title ?: "")
}

fun List<UniapiGenre>.toModel(): List<com.melvero.mca.gvpclient.model.app.Genre> {
    val genres = ArrayList<com.melvero.mca.gvpclient.model.app.Genre>()
    for (value in this) {
        value.toModel().let { genres.add(it) }
    }

    return genres
}
