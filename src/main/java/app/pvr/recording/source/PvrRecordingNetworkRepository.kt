/*
 * Adapts the network recording source to the RecordingDataSource contract. Each suspend method
 * writes a debug line and then hands its arguments unchanged to the injected PvrRecordingSource.
 * It returns that source's Either of GvpError or result without mapping, retrying or caching it.
 * No state is kept besides the injected source, so calls need no particular order.
 * fetchAllSchedulesToCallback is the one non-suspending entry, and it bridges fetchAllSchedules to
 * a ConfigListener.
 */
package app.pvr.recording.source

import arrow.core.Either

import com.melvero.mca.gvpclient.model.ProtectRecording
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

import app.aura.profile.ConfigListener
import app.content.repository.PvrRecordingSource
import app.gvp.util.loadEither
import app.gvp.error.GvpError
import app.session.SessionProvider2

import org.koin.core.inject

class PvrRecordingNetworkRepository :
        SessionProvider2(), RecordingDataSource {
    /**
     * Koin's inject() resolves this lazily on first access, so a missing binding shows up at the
     * first call rather than when the repository is constructed.
     */
    private val pvrRecordingNetworkDS: PvrRecordingSource by inject()

    /***
     * Adds a recording to the service
     * @Param channel: Channel associated to the schedule
     * @Param: program: Program associated to the schedule
     * @Param: entireSeries: flag to handle entireseries case
     */
    override suspend fun addRecording(program: LiveSchedule, channel: LiveChannel, entireSeries: Boolean): Either<GvpError, List<PVRRecordingSchedule>> {
        debug(className, "[addRecording] program: $program, channel:$channel entireSeries:$entireSeries")

        // The whole Either comes back as is; a Left holding a GvpError is not inspected here, so
        // callers must handle both branches.
        return pvrRecordingNetworkDS.scheduleRecording(program, channel, entireSeries)
    }


    /***
     * Protects a recording
     */
    override suspend fun protectRecording(recording: PVRRecordingSchedule, protect: Boolean): Either<GvpError, ProtectRecording> {
        debug(className, "[protectRecording] recording: $recording, protect:$protect")
        // The protect flag is forwarded as given, so the same method serves both setting and
        // clearing protection.
        return pvrRecordingNetworkDS.setRecordingProtection(recording, protect)
    }

    /**
     * The id is typed as a String here, whereas the local repository's findSchedules accepts Any?,
     * so callers bridging the two must convert.
     */
    override suspend fun fetchSchedule(recordingScheduleId: String): Either<GvpError, PVRRecordingSchedule> {
        debug(className, "[fetchPVRRecordingSchedule] recordingScheduleId: $recordingScheduleId")
        return pvrRecordingNetworkDS.fetchRecording(recordingScheduleId)
    }

    /**
     * The entireSeries flag is forwarded untouched, and the source's list result is returned
     * without filtering.
     */
    override suspend fun cancelRecording(recordingSchedule: PVRRecordingSchedule, entireSeries: Boolean): Either<GvpError, List<PVRRecordingSchedule>> {
        debug(className, "[cancelRecording] recordingSchedule: $recordingSchedule, entireSeries:$entireSeries")
        return pvrRecordingNetworkDS.cancelRecording(recordingSchedule, entireSeries)
    }

    override suspend fun deleteRecording(recording: PVRRecordingSchedule, lastModified: Long): Either<GvpError, List<PVRRecordingSchedule>> {
        debug(className, "[deleteRecording] recording: $recording, lastModified:$lastModified")
        return pvrRecordingNetworkDS.fetchRecordingsAfter(recording, lastModified)
    }



    /***
     * Fetches all the schedules of the user from the server
     */
    override suspend fun fetchAllSchedules(state: PVRRecordingStateType): Either<GvpError, List<PVRRecordingSchedule>> {
        debug(className, "[fetchAllRecordingSchedules] state: $state")
        return pvrRecordingNetworkDS.fetchRecordingsByState(state)
    }

    /**
     * This wraps the suspend fetchAllSchedules in a lambda for loadEither, so callers that work
     * with listeners get the same Either outcome through the callback.
     */
    override fun fetchAllSchedulesToCallback(state: PVRRecordingStateType, callback: ConfigListener<List<PVRRecordingSchedule>>) {
        debug(className, "[fetchAllRecordingSchedules] launchToCallback")
        loadEither({ fetchAllSchedules(state) }, callback)
    }

    companion object {
        /**
         * The tag is taken from the interface's simple name, so every log line from this class
         * carries that name.
         */
        private val className = RecordingDataSource::class.java.simpleName
    }
}
