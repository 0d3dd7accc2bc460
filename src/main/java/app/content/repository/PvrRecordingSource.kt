/*
 * Network recording operations: scheduling, cancelling and protecting recordings, and fetching
 * them by id, by state or after a timestamp. Every call suspends and returns its failure as a
 * GvpError on the Left rather than a bare Throwable.
 */
package app.content.repository

import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.ProtectRecording
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

interface PvrRecordingSource {
    suspend fun cancelRecording(pvrRecordingSchedule: PVRRecordingSchedule, isSeries: Boolean): Either<GvpError, List<PVRRecordingSchedule>>

    suspend fun fetchRecording(id: String): Either<GvpError, PVRRecordingSchedule>

    suspend fun fetchRecordingsAfter(recording: PVRRecordingSchedule, timestamp: Long): Either<GvpError, List<PVRRecordingSchedule>>

    suspend fun fetchRecordingsByState(state: PVRRecordingStateType): Either<GvpError, List<PVRRecordingSchedule>>

    /**
     * Takes both the schedule and its channel, and like cancelRecording returns a list of
     * schedules rather than a single one.
     */
    suspend fun scheduleRecording(liveSchedule: LiveSchedule, channel: LiveChannel, isSeries: Boolean): Either<GvpError, List<PVRRecordingSchedule>>

    suspend fun setRecordingProtection(pvrRecordingSchedule: PVRRecordingSchedule, protect: Boolean): Either<GvpError, ProtectRecording>
}
