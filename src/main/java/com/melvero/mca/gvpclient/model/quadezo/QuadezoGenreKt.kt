/*
 * Converts a genre record to Genre by parsing pid into an id, and substitutes an empty title when
 * title is null.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.app.Genre

fun QuadezoGenre.toModel(): Genre {
    return Genre(ListStringUtils.parseId(pid), title ?: "")
}
