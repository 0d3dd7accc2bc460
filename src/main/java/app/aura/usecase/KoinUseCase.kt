/*
 * Marks a use case that suspends to load a UiState and can pull its dependencies from Koin.
 */
package app.aura.usecase

import app.content.state.UiState
import app.data.async.SuspendLoader
import org.koin.core.KoinComponent

interface KoinUseCase : SuspendLoader<UiState>, KoinComponent
