package app.pvr.recording

import app.aura.profile.ConfigListener
import app.aura.profile.ValueCallback
import app.gvp.error.GvpError
import app.pvr.recording.source.PvrRecordingLocalRepository
import app.pvr.recording.source.PvrRecordingNetworkRepository
import app.pvr.recording.source.RecordingDataSource
import arrow.core.Either
import com.melvero.mca.gvpclient.model.ProtectRecording
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

/**
 * Forwards every call to one of two sources and holds no state of its own.
 */
class RecordingRepository(
   /**
    * Network repository. The callback fetch and every call returning a GvpError result go through
    * this field.
    */
   @JvmField val localSource: PvrRecordingNetworkRepository = PvrRecordingNetworkRepository()
) : RecordingDataSource by localSource {
   /**
    * Local repository. Parsing, storing, deleting, building schedules and state lookups go through
    * this field.
    */
   @JvmField val remoteSource = PvrRecordingLocalRepository()

   fun getSeriesRecordings(data: Any?): List<PVRRecordingSchedule> {
      return remoteSource.findSchedules(data)
   }

   fun fetchRecordingsByState(state: PVRRecordingStateType, callback: ConfigListener<List<PVRRecordingSchedule>>) {
      localSource.fetchAllSchedulesToCallback(state, callback)
   }

   fun replaceRecordings(state: PVRRecordingStateType, records: List<PVRRecordingSchedule>, callback: ValueCallback<Boolean>) {
      remoteSource.replaceSchedules(state, records, callback)
   }

   /**
    * Forwards to deleteSchedules and returns its boolean result.
    */
   fun containsRecordings(records: List<PVRRecordingSchedule>): Boolean {
      return remoteSource.deleteSchedules(records)
   }

   fun deleteRecordingsByState(state: PVRRecordingStateType) {
      remoteSource.deleteSchedulesByState(state)
   }

   fun findSchedule(channelId: Long, scheduleId: Long, startTime: Long, endTime: Long): PVRRecordingSchedule? {
       return remoteSource.createScheduleFromTimes(channelId, scheduleId, startTime, endTime)
   }

   fun toRecordingSchedule(liveSchedule: LiveSchedule): PVRRecordingSchedule? {
       return remoteSource.createSchedule(liveSchedule)
   }

   /**
    * Suspend call that returns the local schedules for that state with no error wrapper.
    */
   suspend fun getRecordingsByState(state: PVRRecordingStateType): List<PVRRecordingSchedule> {
      return remoteSource.getSchedulesByState(state)
   }

   suspend fun getRecording(channelId: String): Either<GvpError, PVRRecordingSchedule> {
      return localSource.fetchSchedule(channelId)
   }

   suspend fun scheduleRecording(schedule: LiveSchedule, channel: LiveChannel, includeInFamily: Boolean): Either<GvpError, List<PVRRecordingSchedule>> {
      return localSource.addRecording(schedule, channel, includeInFamily)
   }

   /**
    * Forwards to cancelRecording on the network repository.
    */
   suspend fun updateRecording(schedule: PVRRecordingSchedule, includeInFamily: Boolean): Either<GvpError, List<PVRRecordingSchedule>> {
      return localSource.cancelRecording(schedule, includeInFamily)
   }

   /**
    * Forwards to deleteRecording on the network repository, passing the channel id.
    */
   suspend fun moveRecording(schedule: PVRRecordingSchedule, channelId: Long): Either<GvpError, List<PVRRecordingSchedule>> {
      return localSource.deleteRecording(schedule, channelId)
   }

   /**
    * Suspend call answered from the local repository, not the network.
    */
   suspend fun hasRecording(scheduleId: Long): Boolean {
      return remoteSource.existsSchedule(scheduleId)
   }

   override suspend fun protectRecording(schedule: PVRRecordingSchedule, protect: Boolean): Either<GvpError, ProtectRecording> {
      return localSource.protectRecording(schedule, protect)
   }
}
