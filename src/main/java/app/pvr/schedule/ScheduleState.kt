/*
 * Result of fetchState: Loaded carries the recording schedules, and Error carries the GvpError
 * describing the failure.
 */
package app.pvr.schedule

import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

sealed class ScheduleState {
    class Loaded(val schedules: List<PVRRecordingSchedule>) : ScheduleState()
    class Error(val error: GvpError) : ScheduleState()
}
