package app.content.repository;

/**
 * Recording calls report failures as GvpError, unlike the other sources here, which use Throwable.
 */
public interface PvrRecordingSource {
    /**
     * Cancelling returns a list of schedules rather than only the one passed in.
     */
    public abstract java.lang.Object cancelRecording(com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule pvrRecordingSchedule, boolean isSeries, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends app.gvp.error.GvpError, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule>>> continuation);

    /**
     * Looks up one recording by string id; the success side is a single schedule, not a list.
     */
    public abstract java.lang.Object fetchRecording(java.lang.String id, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends app.gvp.error.GvpError, com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule>> continuation);

    public abstract java.lang.Object fetchRecordingsAfter(com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule recording, long timestamp, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends app.gvp.error.GvpError, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule>>> continuation);

    public abstract java.lang.Object fetchRecordingsByState(com.melvero.mca.gvpclient.model.type.PVRRecordingStateType state, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends app.gvp.error.GvpError, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule>>> continuation);

    /**
     * Scheduling needs both the program and its channel, and it also returns a list of schedules.
     */
    public abstract java.lang.Object scheduleRecording(com.melvero.mca.gvpclient.model.app.LiveSchedule liveSchedule, com.melvero.mca.gvpclient.model.app.LiveChannel channel, boolean isSeries, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends app.gvp.error.GvpError, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule>>> continuation);

    public abstract java.lang.Object setRecordingProtection(com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule pvrRecordingSchedule, boolean protect, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends app.gvp.error.GvpError, com.melvero.mca.gvpclient.model.ProtectRecording>> continuation);
}
