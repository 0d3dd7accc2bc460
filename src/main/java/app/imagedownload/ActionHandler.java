package app.imagedownload;

import app.model.vod.VodPlayableItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ActionHandler {
    /**
     * Suspending handler; returns Unit, or the coroutine suspension marker and resumes later.
     */
    Object handle(VodPlayableItem vodPlayableItem, Continuation<? super Unit> continuation);
}
