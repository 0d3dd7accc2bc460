/*
 * Session start-up states observed by the UI: idle, user loaded, error with title and message,
 * connected, or logged in.
 */
package app.activation.usecase

sealed class SessionInitState {
    object IdleState : SessionInitState()
    class UserLoadedState(val isAnonymous: Boolean) : SessionInitState()
    class ErrorState2(val titleRes: Int, val message: String) : SessionInitState()

    object ConnectedState : SessionInitState()
    object LoggedInState : SessionInitState()
}
