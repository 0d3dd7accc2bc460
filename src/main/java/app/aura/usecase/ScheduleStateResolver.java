package app.aura.usecase;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import app.content.state.ChannelItem2;

import kotlin.coroutines.Continuation;

public interface ScheduleStateResolver {
    /**
     * Suspending call that resolves a LiveSchedule into a ChannelItem2 state.
     */
    Object resolveScheduleState(LiveSchedule liveSchedule, Continuation<? super ChannelItem2> continuation);
}
