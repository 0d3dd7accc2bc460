package app.pvr.recording;

import arrow.core.Either;

import app.aura.profile.ConfigListener;
import app.aura.profile.ValueCallback;
import app.gvp.error.GvpError;
import app.pvr.recording.source.PvrRecordingLocalRepository;
import app.pvr.recording.source.PvrRecordingNetworkRepository;
import app.pvr.recording.source.RecordingDataSource;

import com.melvero.mca.gvpclient.model.ProtectRecording;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Forwards every call to one of two sources and holds no state of its own.
 */
public final class RecordingRepository implements RecordingDataSource {
   /**
    * Network repository. The callback fetch and every call returning a GvpError result go through
    * this field.
    */
   public final PvrRecordingNetworkRepository localSource = new PvrRecordingNetworkRepository();
   /**
    * Local repository. Parsing, storing, deleting, building schedules and state lookups go through
    * this field.
    */
   public final PvrRecordingLocalRepository remoteSource = new PvrRecordingLocalRepository();

   public List<PVRRecordingSchedule> parseRecordings(Object data) {
      return remoteSource.findSchedules(data);
   }

   public void fetchRecordingsByState(PVRRecordingStateType state, ConfigListener<List<PVRRecordingSchedule>> callback) {
      localSource.fetchAllSchedulesToCallback(state, callback);
   }

   public void replaceRecordings(PVRRecordingStateType state, List<PVRRecordingSchedule> records, ValueCallback<Boolean> callback) {
      remoteSource.replaceSchedules(state, records, callback);
   }

   /**
    * Forwards to deleteSchedules and returns its boolean result.
    */
   public boolean containsRecordings(List<PVRRecordingSchedule> records) {
      return remoteSource.deleteSchedules(records);
   }

   public void deleteRecordingsByState(PVRRecordingStateType state) {
      remoteSource.deleteSchedulesByState(state);
   }

   public PVRRecordingSchedule findSchedule(long channelId, long scheduleId, long startTime, long endTime) {
       return remoteSource.createScheduleFromTimes(channelId, scheduleId, startTime, endTime);
   }

   public PVRRecordingSchedule toRecordingSchedule(LiveSchedule liveSchedule) {
       return remoteSource.createSchedule(liveSchedule);
   }

   /**
    * Suspend call that returns the local schedules for that state with no error wrapper.
    */
   public Object getRecordingsByState(PVRRecordingStateType state, Continuation<? super List<PVRRecordingSchedule>> cont) {
      return remoteSource.getSchedulesByState(state, cont);
   }

   public Object getRecording(String channelId, Continuation<? super Either<? extends GvpError, PVRRecordingSchedule>> cont) {
      return localSource.fetchSchedule(channelId, cont);
   }

   public Object scheduleRecording(LiveSchedule schedule, LiveChannel channel, boolean includeInFamily, Continuation<? super Either<? extends GvpError, ? extends List<PVRRecordingSchedule>>> cont) {
      return localSource.addRecording(schedule, channel, includeInFamily, cont);
   }

   /**
    * Forwards to cancelRecording on the network repository.
    */
   public Object updateRecording(PVRRecordingSchedule schedule, boolean includeInFamily, Continuation<? super Either<? extends GvpError, ? extends List<PVRRecordingSchedule>>> cont) {
      return localSource.cancelRecording(schedule, includeInFamily, cont);
   }

   /**
    * Forwards to deleteRecording on the network repository, passing the channel id.
    */
   public Object moveRecording(PVRRecordingSchedule schedule, long channelId, Continuation<? super Either<? extends GvpError, ? extends List<PVRRecordingSchedule>>> cont) {
      return localSource.deleteRecording(schedule, channelId, cont);
   }

   /**
    * Suspend call answered from the local repository, not the network.
    */
   public Object hasRecording(long scheduleId, Continuation<? super Boolean> cont) {
      return remoteSource.existsSchedule(scheduleId, cont);
   }

   public Object protectRecording(PVRRecordingSchedule schedule, boolean protect, Continuation<? super Either<? extends GvpError, ProtectRecording>> cont) {
      return localSource.protectRecording(schedule, protect,  cont);
   }
}
