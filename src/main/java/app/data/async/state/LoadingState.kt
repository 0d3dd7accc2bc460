package app.data.async.state

/**
 * Offline: no sign-in was attempted.
 */
object LoadingState : PinOutcome()
