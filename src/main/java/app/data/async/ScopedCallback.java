package app.data.async;

/**
 * Invoked with a scope and a callback that receives the result.
 */
public interface ScopedCallback<T> {
/**
 * Receives a scope plus a callback that is handed the result.
 */
void invoke(kotlinx.coroutines.CoroutineScope scope,
    kotlin.jvm.functions.Function1<? super T, kotlin.Unit> fn);
}
