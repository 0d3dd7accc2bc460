package com.melvero.mca.gvpclient.model.type

/**
 * Place of a recording in a series schedule.
 */
enum class PVRRecordingHierarchyType(val value: Int) {
    UNKNOWN(0),
    PARENT(1),
    CHILD(2);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): PVRRecordingHierarchyType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
