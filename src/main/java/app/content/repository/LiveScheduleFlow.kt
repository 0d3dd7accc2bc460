package app.content.repository

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Delegates to the wrapped flow, handing each emitted page to LiveScheduleCollector together with
 * this flow.
 */
class LiveScheduleFlow(private val flow: Flow<List<LiveSchedule>>) : Flow<List<LiveSchedule>> {
    override suspend fun collect(collector: FlowCollector<List<LiveSchedule>>) {
        flow.collect(LiveScheduleCollector(collector, this))
    }
}
