package com.melvero.mca.gvpclient.model.interfaces

/**
 * A season of a series.
 */
interface SeasonItem : Item {
    val seasonNumber: Int
    val childrenCount: Int
}
