package com.melvero.mca.gvpclient.model.app

import app.aura.profile.GvpConfiguration

/**
 * Compare two program lists
 *
 * @param list1         List<LiveSchedule> may be NULL
 * @param list2         List<LiveSchedule> may be NULL
 * @return              true if both lists are equal
 */
fun equalsProgramList(list1: List<LiveSchedule>?, list2: List<LiveSchedule>?): Boolean {
    // Two null lists compare equal. A null list never equals a non-null one.
    return list1 == list2
}

val LiveSchedule?.airingState: LiveSchedule.LiveProgramAiringState
    get() {
        if (this == null) {
            return LiveSchedule.LiveProgramAiringState.UNKNOWN
        }

        val serverTime = GvpConfiguration.getServerTimeSeconds()

        // A zero start or end time, or an id of -1, yields UNKNOWN before any time comparison.
        if (isEmpty || this.startTime == 0L || this.endTime == 0L) {
            return LiveSchedule.LiveProgramAiringState.UNKNOWN
        } else if (this.startTime <= serverTime && this.endTime > serverTime) {
            return LiveSchedule.LiveProgramAiringState.ON_NOW
        } else if (serverTime < this.startTime) {
            return LiveSchedule.LiveProgramAiringState.UPCOMING
        } else if (serverTime >= this.endTime) {
            return LiveSchedule.LiveProgramAiringState.JUST_AIRED
        }

        return LiveSchedule.LiveProgramAiringState.UNKNOWN
    }

val LiveSchedule?.isEmpty: Boolean
    get() = this == null || this.id == -1L

val LiveSchedule?.isOnNowOrUpcomingProgram: Boolean
    get() = this != null && (isUpcomingProgram || isOnNowProgram)

val LiveSchedule?.isOnNowProgram: Boolean
    get() {
        if (this == null) {
            return false
        }

        val serverTime = GvpConfiguration.getServerTimeSeconds()
        // Unlike airingState, zero times and an id of -1 get no special handling here.
        return this.startTime <= serverTime && this.endTime > serverTime
    }

/**
 * Check if program has not started yet.
 *
 * @return true if program has not started yet.
 */
val LiveSchedule?.isUpcomingProgram: Boolean
    get() = this != null && GvpConfiguration.getServerTimeSeconds() < this.startTime
