package app.live.schedule2;

import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveChannel;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Plain overloads return directly and block the caller. The Continuation overloads are suspend
 * functions returning the result or the suspension marker.
 */
public interface LiveChannelDao {
    LiveChannel getChannel(long id,boolean ignoreSchedule);

    LiveChannel getChannel(long id);

    List<Long> getChannelIds();
    List<Long> getChannelIds(boolean sorted);

    List<Long> getChannelIds(LiveChannelMode mode);

    List<LiveChannel> getChannels(boolean includeSchedules);

    List<LiveChannel> getChannels(LiveChannelMode mode);

    List<LiveChannel> getAll();

    List<LiveChannel> getChannelsByIds(List<Long> channelIds, long from, long to);

    Object getChannels(LiveChannelMode mode, Continuation<? super List<LiveChannel>> continuation);

    Object getAll(Continuation<? super List<LiveChannel>> continuation);

    Object saveChannels(List<LiveChannel> channels, long starts, Continuation<? super List<LiveChannel>> continuation);

}
