package app.player.network;

import kotlin.coroutines.Continuation;

public interface SuspendTransform<T, R> {
    Object transform(T value, Continuation<? super R> continuation);
}
