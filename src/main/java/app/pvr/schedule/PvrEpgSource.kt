package app.pvr.schedule

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

/**
 * Deletes a recording on the server and brings the local copy in line.
 */
interface PvrEpgSource {
    fun cancelRequest(schedule: PVRRecordingSchedule): PvrEpgSource
    suspend operator fun invoke(): RecordingOutcome
}
