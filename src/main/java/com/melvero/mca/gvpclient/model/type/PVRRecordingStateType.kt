package com.melvero.mca.gvpclient.model.type

/**
 * State of a network recording, as UniAPI gives it; ALL asks for every state.
 */
enum class PVRRecordingStateType(val value: Int) {
    UNKNOWN(-1),
    NO_STATE(0),
    SCHEDULED(1),
    RUNNING(2),
    FINISHED(3),
    CANCELLED(4),
    TEMPORARY_ON(6),
    ALL(5);

    companion object {
        /** Any value that no constant holds gives UNKNOWN. */
        fun fromInt(value: Int): PVRRecordingStateType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
