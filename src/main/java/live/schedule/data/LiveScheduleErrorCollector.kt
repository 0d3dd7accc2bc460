/*
 * Handles a failure in a live schedule flow: it clears the shared boolean flag, then throws a new
 * GvpError that does not carry the original cause.
 */
package live.schedule.data

import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class LiveScheduleErrorCollector(val flag: Ref.BooleanRef) :
    suspend (FlowCollector<List<LiveSchedule>>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<LiveSchedule>>, cause: Throwable) {
        flag.element = false
        throw GvpError("Exception in updateLiveSchedulesByChannelIdS")
    }
}
