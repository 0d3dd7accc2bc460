/*
 * Decides whether a possibly null recording schedule can be played, from channel support, finished
 * state and an unexpired deleteTime.
 */
@file:JvmName("PVRRecordingScheduleKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

import app.aura.profile.GvpConfiguration

fun PVRRecordingSchedule?.isPlayable(liveChannel: LiveChannel?): Boolean {
    // A null channel passes the channel check; deleteTime must be strictly greater than the server
    // time in seconds.
    return (liveChannel == null || liveChannel.isPVRPlayback)
            && this != null
            && pvrStateType == PVRRecordingStateType.FINISHED
            && deleteTime > GvpConfiguration.getServerTimeSeconds()
}
