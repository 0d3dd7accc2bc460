package app.pvr.schedule

import app.gvp.error.GvpError

interface ScheduleCallback2 {
    fun onSuccess()
    fun onError(error: GvpError)
}
