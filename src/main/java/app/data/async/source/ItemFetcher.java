package app.data.async.source;

/**
 * Loads a UiState in a suspend fun
 */
public interface ItemFetcher extends app.data.async.SuspendLoader<app.content.state.UiState> {
/**
 * Loads one UiState by id, alongside the keyless invoke it inherits.
 */
Object fetchByKey(java.lang.String id, kotlin.coroutines.Continuation<? super app.content.state.UiState> $completion);
}
