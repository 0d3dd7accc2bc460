package app.data.async;

public interface SuspendLoader<T> {
/**
 * Suspend-style: returns the result, or the coroutine suspension marker while pending.
 */
Object invoke(kotlin.coroutines.Continuation<? super T> $completion);
}
