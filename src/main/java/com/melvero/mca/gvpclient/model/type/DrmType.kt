package com.melvero.mca.gvpclient.model.type

/**
 * DRM technology, with the int values of QuadezoDrmType.
 */
enum class DrmType(val value: Int) {
    UNKNOWN(0),
    WIDEVINE(1),
    PLAYREADY(2),
    DASH_WIDEVINE(4);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): DrmType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
