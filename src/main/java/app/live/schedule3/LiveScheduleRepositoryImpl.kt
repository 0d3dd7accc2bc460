/*
 * Implements LiveScheduleDao by forwarding each call to a LiveScheduleRepository that Koin
 * injects. The plain read methods return the data source's result directly. Single and batch
 * writes both end in updateSchedules together with an EPG version. saveSchedule, storeSchedules
 * and filterSchedules hand the matching suspend method to loadResult, which reports the outcome to
 * the caller's callback.
 */
package app.live.schedule3

import app.aura.profile.ValueCallback
import app.live.schedule2.LiveScheduleRepository
import app.gvp.util.loadResult
import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The callback variants run the matching suspend method through loadResult and
 * report its result to the callback.
 */
class LiveScheduleRepositoryImpl : LiveScheduleDao, KoinComponent {

    /**
     * Koin's inject delegate resolves this lazily on first access, so a LiveScheduleRepository
     * binding must be registered before any method here touches it.
     */
    val localDataSource: LiveScheduleRepository by inject()
    
    /**
     * The arguments are reordered for the data source, which takes the channel id first and then
     * the start and end times.
     */
    override fun getSchedulesInRange(startTime: Long, endTime: Long, channelId: Long): List<LiveSchedule> {
        return localDataSource.getSchedulesInRange(channelId, startTime, endTime)
    }

    /**
     * This forwards to the data source's getSchedule, while the time-based lookup lives in
     * getScheduleAt.
     */
    override fun getCurrentSchedule(channelId: Long): LiveSchedule? {
        return localDataSource.getSchedule(channelId)
    }

    /**
     * The single schedule is wrapped in a one-element list, so it is stored through the same
     * updateSchedules path as a batch save.
     */
    suspend fun insertSchedule(schedule: LiveSchedule, epgVersion: Long): Boolean {
        return localDataSource.updateSchedules(listOf(schedule), epgVersion)
    }

    /**
     * This forwards to the data source's getCurrentSchedule with the given time.
     */
    override fun getScheduleAt(channelId: Long, time: Long): LiveSchedule? {
        return localDataSource.getCurrentSchedule(channelId, time)
    }

    override fun saveSchedule(program: LiveSchedule, epgVersion: Long, callback: ValueCallback<Boolean?>) {
        loadResult({ insertSchedule(program, epgVersion) }, callback)
    }

    override fun storeSchedules(
        programs: MutableList<LiveSchedule>,
        epgVersion: Long,
        callback: ValueCallback<Boolean?>
    ) {
        loadResult({ saveSchedules(programs, epgVersion) }, callback)
    }

    override suspend fun saveSchedules(programs: MutableList<LiveSchedule>, epgVersion: Long): Boolean {
        val logMessage = "[insertLiveSchedules] programs: $programs, epgVersion: $epgVersion"
        return localDataSource.updateSchedules(programs, epgVersion)
    }

    override fun getSchedulesByChannel(channelId: Long, maxDateTimeMillis: Long): List<LiveSchedule> {
        return localDataSource.getSchedulesByChannel(channelId, maxDateTimeMillis)
    }

    /**
     * This forwards to the data source's getNextSchedule.
     */
    override fun getSchedule(channelId: Long): LiveSchedule? {
        return localDataSource.getNextSchedule(channelId)
    }

    /**
     * The last-update value is the data source's maximum program time.
     */
    override fun getLastUpdate(): Long {
        return localDataSource.getMaxProgramTime()
    }

    suspend fun getFilteredSchedules(
        filters: List<ProgramFilter>,
        from: Long,
        to: Long
    ): List<LiveSchedule> {
        return localDataSource.getFilteredSchedules(filters, from, to)
    }

    override fun filterSchedules(
        filters: List<ProgramFilter>,
        from: Long,
        to: Long,
        callback: ValueCallback<List<LiveSchedule>>
    ) {
        loadResult({ getFilteredSchedules(filters, from, to) }, callback)
    }

    companion object {
        private val TAG: String = LiveScheduleDao::class.java.simpleName
    }
}
