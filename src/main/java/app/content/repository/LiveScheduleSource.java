package app.content.repository;

public interface LiveScheduleSource {
    /**
     * This takes no Continuation, so unlike the fetches it cannot suspend.
     */
    public abstract int countSchedulesInRange(java.util.List<java.lang.Long> channelIds, long startDate, long endDate, long epgVersion);

    public abstract Object fetchSchedulesByIds(java.util.List<java.lang.String> programIds, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.LiveSchedule>>> continuation);

    /**
     * The range arguments are the same as for countSchedulesInRange, so a count and a fetch with
     * equal arguments describe the same range.
     */
    public abstract Object fetchSchedulesInRange(java.util.List<java.lang.Long> channelIds, long startDate, long endDate, long epgVersion, boolean cleanCache, kotlin.coroutines.Continuation<? super kotlinx.coroutines.flow.Flow<? extends java.util.List<com.melvero.mca.gvpclient.model.app.LiveSchedule>>> continuation);
}
