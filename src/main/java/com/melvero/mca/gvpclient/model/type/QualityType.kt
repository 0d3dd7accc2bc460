package com.melvero.mca.gvpclient.model.type

/**
 * Video quality, with the int values of QuadezoQualityType (lower is better).
 */
enum class QualityType(val value: Int) {
    UNKNOWN(0),
    FULLHD(1),
    HD(2),
    SD(3),
    LD(4);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): QualityType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
