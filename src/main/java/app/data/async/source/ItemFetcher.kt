/*
 * A SuspendLoader of UiState that can also fetch a single state by its string key.
 */
package app.data.async.source

import app.content.state.UiState
import app.data.async.SuspendLoader

interface ItemFetcher : SuspendLoader<UiState> {
    suspend fun fetchByKey(key: String): UiState
}
