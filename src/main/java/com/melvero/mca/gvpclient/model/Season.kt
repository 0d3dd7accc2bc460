/*
 * Groups a season's title, id, number, completion flag and nullable episode list.
 */
package com.melvero.mca.gvpclient.model

data class Season(
    val title: String?,
    val id: String?,
    val number: Int?,
    val completed: Boolean,
    val episodes: List<Episode>?
)
