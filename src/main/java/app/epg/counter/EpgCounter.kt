/*
 * Gives a Long count through a suspending call, with the failure as GvpError; reset does not
 * suspend.
 */
package app.epg.counter

import app.gvp.error.GvpError
import arrow.core.Either

interface EpgCounter {
    fun reset()
    suspend fun getCount(): Either<GvpError, Long>
}
