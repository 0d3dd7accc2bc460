package app.data.fetch;

/**
 * Loads a string in a suspend fun
 */
public interface StringFetcher {
/**
 * Suspend-style: returns the string, or the coroutine suspension marker while pending.
 */
Object fetchString(kotlin.coroutines.Continuation<? super java.lang.String> $completion);
}
