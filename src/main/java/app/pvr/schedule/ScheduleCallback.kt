package app.pvr.schedule

import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

interface ScheduleCallback {
    fun onSuccess(result: List<PVRRecordingSchedule>)
    fun onError(error: GvpError)
}
