package live.schedule.data

import app.live.schedule3.LiveScheduleDao
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores each fetched page of schedules locally under the EPG version.
 */
class LiveSchedulesCollector(private val local: LiveScheduleDao, private val epgVersion: Long) :
    FlowCollector<List<LiveSchedule>> {

    override suspend fun emit(value: List<LiveSchedule>) {
        local.saveSchedules(value.toMutableList(), epgVersion)
    }
}
