package app.live.schedule3;

import arrow.core.Either;

import app.aura.profile.ConfigListener;
import app.gvp.error.GvpError;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Remote schedule loading; fetchSchedules suspends and then yields a Flow of schedule lists.
 */
public interface LiveScheduleRemoteSource {
    void loadSchedules(long deviceId, long startTimeUTC, ConfigListener<LiveSchedule> callback);

    void loadSchedule(long scheduleId, ConfigListener<LiveSchedule> callback);

    /**
     * Builds a key from the same arguments that fetchSchedules takes.
     */
    String buildScheduleKey(List<Long> channelIds, long timesliceUTC, long startTimeUTC, long endTimeUTC);

    Object fetchSchedules(List<Long> channelIds, long timesliceUTC, long startTimeUTC, long endTimeUTC, Continuation<? super Flow<? extends List<LiveSchedule>>> cont);

    Object fetchSchedule(long scheduleId, Continuation<? super Either<? extends GvpError, LiveSchedule>> cont);
}
