/*
 * State that is untimed, carries a Long timestamp, or is Flagged.
 */
package app.state

sealed class TimedState {
    object Untimed : TimedState()
    class Timestamped(val timestamp: Long) : TimedState()
    class Flagged(flag: Boolean = false) : TimedState()
}
