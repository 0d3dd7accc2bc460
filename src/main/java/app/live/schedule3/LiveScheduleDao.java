package app.live.schedule3;

import com.melvero.mca.gvpclient.model.ProgramFilter;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import app.aura.profile.ValueCallback;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Local schedule storage keyed by channel, with times in UTC. Writes come in callback, blocking
 * and suspend variants.
 */
public interface LiveScheduleDao {
    void saveSchedule(LiveSchedule liveSchedule, long channelId, ValueCallback<Boolean> callback);

    LiveSchedule getCurrentSchedule(long channelId);

    LiveSchedule getScheduleAt(long channelId, long timesliceUtc);

    void filterSchedules(List<? extends ProgramFilter> programFilters, long channelId, long timesliceUtc, final ValueCallback<List<LiveSchedule>> callback);

    void storeSchedules(List<LiveSchedule> liveSchedule, long channelId,  final ValueCallback<Boolean> callback);

    List<LiveSchedule> getSchedulesByChannel(long channelId, long startTimeUtc);

    List<LiveSchedule> getSchedulesInRange(long channelId, long startTimeUtc, long endTimeUtc);

    LiveSchedule getSchedule(long scheduleId);

    /**
     * Suspend counterpart of storeSchedules that yields the success flag directly.
     */
    Object saveSchedules(List<LiveSchedule> liveSchedule, long channelId, Continuation<? super Boolean> cont);

    long getLastUpdate();
}
