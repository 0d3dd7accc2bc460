package com.melvero.mca.gvpclient.model.type

/**
 * Kind of a recording schedule, as UniAPI gives it.
 */
enum class PVRRecordingScheduleType(val value: Int) {
    UNKNOWN(0),
    SINGLE(1),
    SERIE(2);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): PVRRecordingScheduleType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
