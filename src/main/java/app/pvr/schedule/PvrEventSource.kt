package app.pvr.schedule

import com.melvero.mca.gvpclient.model.app.LiveSchedule

/**
 * Adds the recording of a programme (and of its series when keepSeries is set).
 */
interface PvrEventSource {
    fun schedule(schedule: LiveSchedule): PvrEventSource
    fun setKeepSeries(keepSeries: Boolean): PvrEventSource
    fun execute(callback: ScheduleCallback)
}
