/*
 * Preload status: Done once all images load, otherwise Pending.
 */
package app.activation.usecase

sealed class LandingState {
    object Pending : LandingState()
    object Done : LandingState()
}
