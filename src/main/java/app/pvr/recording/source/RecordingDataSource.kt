package app.pvr.recording.source

import app.aura.profile.ConfigListener
import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.ProtectRecording
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

/**
 * The recording calls that go to the server; RecordingRepository implements it.
 */
interface RecordingDataSource {
    suspend fun addRecording(program: LiveSchedule, channel: LiveChannel, entireSeries: Boolean): Either<GvpError, List<PVRRecordingSchedule>>
    suspend fun protectRecording(recording: PVRRecordingSchedule, protect: Boolean): Either<GvpError, ProtectRecording>
    suspend fun fetchSchedule(recordingScheduleId: String): Either<GvpError, PVRRecordingSchedule>
    suspend fun cancelRecording(recordingSchedule: PVRRecordingSchedule, entireSeries: Boolean): Either<GvpError, List<PVRRecordingSchedule>>
    suspend fun deleteRecording(recording: PVRRecordingSchedule, lastModified: Long): Either<GvpError, List<PVRRecordingSchedule>>
    suspend fun fetchAllSchedules(state: PVRRecordingStateType): Either<GvpError, List<PVRRecordingSchedule>>
    fun fetchAllSchedulesToCallback(state: PVRRecordingStateType, callback: ConfigListener<List<PVRRecordingSchedule>>)
}
