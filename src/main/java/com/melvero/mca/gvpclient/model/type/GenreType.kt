package com.melvero.mca.gvpclient.model.type

/**
 * EPG programme genre.
 */
enum class GenreType(val value: Int) {
    UNKNOWN(0);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): GenreType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
