package app.live.schedule2;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ChannelIdDao {
    /**
     * Suspend function; yields a Boolean once the given ids are processed.
     */
    Object deleteChannels(List<Long> ids, Continuation<? super Boolean> continuation);
}
