package app.data.async.state

/**
 * Sign-in failed before any PIN request.
 */
object ErrorState2 : PinOutcome()
