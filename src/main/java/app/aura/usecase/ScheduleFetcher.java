package app.aura.usecase;

import app.content.state.UiState;
import app.data.async.SuspendLoader;

import kotlin.coroutines.Continuation;

public interface ScheduleFetcher extends SuspendLoader<UiState> {
    /**
     * Suspending fetch that returns the UiState or the coroutine suspension marker.
     */
    Object fetch(Continuation<? super UiState> continuation);
}
