package app.live.schedule2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Methods taking a Continuation are Kotlin suspend functions. Their Object return is either the
 * result or the suspension marker.
 */
public interface ScheduleDao {

    boolean isEmpty2();

    long getLastUpdate();

    Object saveUpdate(long time, Continuation<? super Boolean> continuation);

    Object saveEntry(String channelId, long time, Continuation<? super Boolean> continuation);

    Object removeEntry(String channelId, long time, Continuation<? super Unit> continuation);

    Object clearAll(Continuation<? super Boolean> continuation);
}
