/*
 * Common result type of the suspending GetDefaultPinsUseCase invoke.
 */
package app.data.async.state

sealed class PinOutcome
