package app.init.manage.schedule

import app.player.network.PlayErrorType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import h.a.h0
import i.c.b.KoinComponent

/**
 * Three entry points for one lookup; the outcome is a PlayErrorType, delivered by callback or
 * return value.
 */
internal interface LiveScheduleLoader : KoinComponent {
    fun fetchLiveInfoAsync(
        schedule: LiveSchedule?, channel: LiveChannel?, onResult: (PlayErrorType) -> Unit,
    )

    fun fetchLiveInfoInScope(
        cope: h0, schedule: LiveSchedule?, channel: LiveChannel?, onResult: (PlayErrorType) -> Unit,
    )
    suspend fun fetchLiveInfo(schedule: LiveSchedule?, channel: LiveChannel?): PlayErrorType
}
