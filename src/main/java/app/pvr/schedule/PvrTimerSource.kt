package app.pvr.schedule

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

/**
 * Cancels a scheduled recording (and the rest of its series when keepSeries is set).
 */
interface PvrTimerSource {
    fun cancel(schedule: PVRRecordingSchedule): PvrTimerSource
    fun setKeepSeries(keepSeries: Boolean): PvrTimerSource
    fun execute(callback: ScheduleCallback2)
}
