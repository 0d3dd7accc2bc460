/*
 * Result type with a data-free Cleared case or a Failure holding a GvpError.
 */
package app.pvr.schedule

import app.gvp.error.GvpError

sealed class ScheduleOutcome {
    object Cleared : ScheduleOutcome()
    class Failure(val error: GvpError) : ScheduleOutcome()
}
