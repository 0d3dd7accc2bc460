/*
 * Declares access to stored PVR recording schedules: lookups by state, by a live schedule, or by
 * channel, start, end and user profile, plus batch save, batch delete and delete by id.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;

import java.util.List;

public interface RecordingScheduleDao {

    List<PVRRecordingSchedule> getRecordings(PVRRecordingStateType stateType);

    List<PVRRecordingSchedule> getRecordings(Object state);

    void setState(PVRRecordingStateType state);

    PVRRecordingSchedule getRecording(LiveSchedule schedule);

    /**
     * Identifies one recording by channel, time window and user profile together.
     */
    PVRRecordingSchedule getRecording(long channelId, long startTime, long endTime, long userProfileId);

    boolean saveRecordings(List<PVRRecordingSchedule> recordings);

    boolean deleteRecordings(List<PVRRecordingSchedule> recordings);

    boolean deleteRecording(long id);
}
