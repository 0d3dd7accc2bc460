/*
 * Holds one episode's identifier, number and title, each of which may be null.
 */
package com.melvero.mca.gvpclient.model

data class Episode(
    val id: String?, val number: Int?, val title: String?
)
