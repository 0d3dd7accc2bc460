package com.melvero.mca.gvpclient.model.type

/**
 * EPG programme type, as the ca_programtypeid attribute gives it.
 */
enum class ProgramType(val value: Int) {
    UNKNOWN(0),
    MSEPG_MOVIE(1),
    MSEPG_SERIES(2),
    MSEPG_SPORTS(3),
    MSEPG_KIDS(4),
    MSEPG_NEWS(5),
    MSEPG_SPECIAL(6),
    MSEPG_SHORTFILM(7),
    MSEPG_MINISERIES(8);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): ProgramType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
