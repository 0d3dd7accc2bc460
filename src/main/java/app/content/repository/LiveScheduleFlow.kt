package app.content.repository

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Delegates to the wrapped flow of schedule response pages, handing each page to
 * QuadezoScheduleCollector together with this flow.
 */
@OptIn(InternalCoroutinesApi::class)
class LiveScheduleFlow(private val flow: Flow<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoSchedule>>>) : Flow<List<LiveSchedule>> {
    override suspend fun collect(collector: FlowCollector<List<LiveSchedule>>) {
        flow.collect(QuadezoScheduleCollector(collector, this))
    }
}
