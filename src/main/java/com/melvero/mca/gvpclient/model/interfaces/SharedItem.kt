package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.type.MovieType

/**
 * An item that can be shared: its address is built from the type, title and id.
 */
interface SharedItem {
    val id: Long
    val title: String?
    val serieName: String?
    val shortDescription: String?
    val movieType: MovieType
}
