/*
 * Protects one stored recording on the server and then refreshes the local recording lists.
 * Callers first pass the schedule with forRecording and the flag with withProtect, then call
 * invoke. Invoke gets the recording manager through Koin, resets its timestamps, and asks
 * RecordingRepository to protect the recording. On success it refreshes the local lists in one of
 * two ways, chosen by the schedule's state. Every outcome comes back as a ProtectResult.
 */
package app.pvr.schedule

import app.di.modules2.PvrModule
import app.gvp.error.GvpError
import app.pvr.recording.RecordingRepository
import app.pvr2.PvrRecordingManager
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Usecase para proteger una grabacion
 */
class ProtectRecordingUseCase : ProtectUseCase, KoinComponent {

    /**
     * Stays null until forRecording is called, and invoke returns Failure while it is null.
     */
    private var schedule: PVRRecordingSchedule? = null
    /**
     * Starts as false and is passed unchanged to protectRecording.
     */
    private var force: Boolean = false

    override fun forRecording(schedule: PVRRecordingSchedule) : ProtectUseCase {
        this.schedule = schedule
        return this
    }

    override fun withProtect(force: Boolean) : ProtectUseCase {
        this.force = force
        return this
    }

    override suspend operator fun invoke(): ProtectResult {
        val recordingManager: PvrRecordingManager = get(PvrModule.pvrManagerQualifier)
        // The reset runs before the null check, so it happens even when invoke then fails.
        recordingManager.resetTimestamps()
        // Copying the mutable property into a local val lets Kotlin smart-cast it after the null
        // check.
        val recordingToProtect = schedule
        if (recordingToProtect == null )
        {
            return ProtectResult.Failure(GvpError("PVRRecordingSchedule to protect is null!"))
        }
        val result = get<RecordingRepository>().protectRecording(recordingToProtect, force)
        if (result is Either.Right) {
            // Grabacion que no esta activa ni programada para ser grabada
            if ((recordingToProtect.pvrStateType != PVRRecordingStateType.SCHEDULED && recordingToProtect.pvrStateType != PVRRecordingStateType.RUNNING)) {
                // Recordings that are neither scheduled nor running refetch the finished and
                // cancelled lists. The other two states refresh schedules instead.
                recordingManager.fetchRecordings(null)
            } else
            {
                // Scheduled and running recordings refresh through syncRecordings.
                recordingManager.syncRecordings()
            }
            return ProtectResult.Success(result.b)
        }
        // Either has only Right and Left, so any result that is not Right reaches this line as
        // Left.
        val error = (result as Either.Left).a
        return ProtectResult.Failure(error)
    }
}
