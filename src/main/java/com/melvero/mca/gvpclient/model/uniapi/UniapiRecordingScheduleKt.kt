/*
 * Converts parsed recording schedules, singly or as a list, into PVRRecordingSchedule values.
 */
@file:JvmName("UniapiRecordingScheduleKt")

package com.melvero.mca.gvpclient.model.uniapi

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingHierarchyType
import com.melvero.mca.gvpclient.model.type.PVRRecordingScheduleType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

fun UniapiRecordingSchedule.toModel(): PVRRecordingSchedule {
    val scheduleType = PVRRecordingScheduleType.fromInt(type)
    // Arguments are positional, so their order must match the PVRRecordingSchedule constructor;
    // nullable strings become empty strings and the three Int codes become enum values.
    return PVRRecordingSchedule(
        id,
        scheduleId,
        parentId,
        PVRRecordingStateType.fromInt(state),
        seriesId,
        startTime,
        endTime,
        recordingDuration,
        scheduleType,
        lastModifed,
        conflicted,
        PVRRecordingHierarchyType.fromInt(hierarchy),
        channelId,
        channelReferenceId ?: "",
        programId,
        programName ?: "",
        seasonNumber,
        isProtected,
        deleteTime,
        ageRating ?: "",
        trackId ?: "",
        uxReference ?: "",
    )
}

/**
 * Keeps the input order, and an empty list gives an empty list.
 */
fun List<UniapiRecordingSchedule>.toModel(): List<PVRRecordingSchedule> {
    return map { it.toModel() }
}
