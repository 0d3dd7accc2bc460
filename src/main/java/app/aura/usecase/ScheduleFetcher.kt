/*
 * A SuspendLoader of UiState with one further suspending call that also yields UiState.
 */
package app.aura.usecase

import app.content.state.UiState
import app.data.async.SuspendLoader

interface ScheduleFetcher : SuspendLoader<UiState> {
    suspend fun fetchUserAndMarkFtu(): UiState
}
