package com.melvero.mca.gvpclient.model.type

/**
 * Streaming technology, with the int values of QuadezoStreamingType.
 */
enum class StreamingType(val value: Int) {
    UNKNOWN(0),
    SS(0x0001),
    HLS(0x0008),
    DASHAVC(0x0040);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): StreamingType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
