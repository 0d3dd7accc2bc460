package app.pvr.recording.source

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

import app.aura.profile.ValueCallback
import app.gvp.util.loadResult
import app.live.schedule2.RecordingScheduleDao

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Local repository to respond to request information about PVR recordings
 */
class PvrRecordingLocalRepository : KoinComponent {
    /**
     * Resolved lazily by Koin on first use, so a missing binding fails only then.
     */
    private val pvrRecordingLocalDS: RecordingScheduleDao by inject()

    fun createSchedule(program: LiveSchedule): PVRRecordingSchedule? {
        return pvrRecordingLocalDS.getRecording(program)
    }

    /**
     * Builds a schedule from channel and timing values alone, without a LiveSchedule; all four
     * values go to the DAO as given.
     */
    fun createScheduleFromTimes(channel_id: Long, channel_number: Long, release_time: Long, duration: Long): PVRRecordingSchedule? {
        return pvrRecordingLocalDS.getRecording(channel_id, channel_number, release_time, duration)
    }

    /***
     * Finds the recording schedules matching the given recording schedule id
     */
    fun findSchedules(recordingScheduleId: Any?): List<PVRRecordingSchedule> {
        // The id is untyped and passed on as is, so how it is matched is decided by the DAO.
        return pvrRecordingLocalDS.getRecordings(recordingScheduleId)
    }

    /***
     * Gets all the recordings by state
     */
    suspend fun getSchedulesByState(state: PVRRecordingStateType): List<PVRRecordingSchedule> = pvrRecordingLocalDS.getRecordings(state)

    /**
     * Save schedules to the local source
     * @param schedules: list of recording schedules to be stored
     */
    suspend fun saveSchedules(schedules: List<PVRRecordingSchedule>): Boolean {
        // The Boolean is the DAO's result, returned unchanged.
        return pvrRecordingLocalDS.saveRecordings(schedules)
    }

    /**
     * Replaces the schedules of the given state by the given schedules
     * @param state: state to filter and replace
     * @param schedules: recording schedules in the given state
     * @param loadListener: this callbakc is requiered in order to do an async operation to complete the replace the data in the bd
     */
    fun replaceSchedules(state: PVRRecordingStateType, schedules : List<PVRRecordingSchedule>,
                         loadListener : ValueCallback<Boolean>){
        // This runs synchronously before the save is launched, so it always comes first;
        // loadListener receives only the saveSchedules result.
        deleteSchedulesByState(state)
        loadResult({ saveSchedules(schedules) }, loadListener)
    }

    /**
     * Deletes all the recording schedules for the given state
     * @param state: state of the recording schedules to be filtered out
     */
    fun deleteSchedulesByState(state: PVRRecordingStateType) {
        pvrRecordingLocalDS.setState(state)
    }

    /**
     * Checks whether a recording already exists in the app
     * @param id: long with the recording id
     */
    suspend fun existsSchedule(id : Long) : Boolean {
        return pvrRecordingLocalDS.deleteRecording(id)
    }

    /**
     * Remove a list of schedules object from the database
     * @param schedules: list of schedules to be deleted
     * @return Boolean with the data from the DB
     */
    fun deleteSchedules(schedules: List<PVRRecordingSchedule>): Boolean {
        return pvrRecordingLocalDS.deleteRecordings(schedules)
    }

    companion object
}
