package app.live.schedule3

import app.aura.profile.ValueCallback
import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule

/**
 * Local schedule storage keyed by channel, with times in UTC. Writes come in callback, blocking
 * and suspend variants.
 */
interface LiveScheduleDao {
    fun saveSchedule(liveSchedule: LiveSchedule, channelId: Long, callback: ValueCallback<Boolean?>)
    fun getCurrentSchedule(channelId: Long): LiveSchedule?
    fun getScheduleAt(channelId: Long, timesliceUtc: Long): LiveSchedule?
    fun filterSchedules(programFilters: List<ProgramFilter>, from: Long, to: Long, callback: ValueCallback<List<LiveSchedule>>)
    fun storeSchedules(liveSchedule: MutableList<LiveSchedule>, channelId: Long, callback: ValueCallback<Boolean?>)
    fun getSchedulesByChannel(channelId: Long, startTimeUtc: Long): List<LiveSchedule>
    fun getSchedulesInRange(startTimeUtc: Long, endTimeUtc: Long, channelId: Long): List<LiveSchedule>
    fun getSchedule(scheduleId: Long): LiveSchedule?

    /**
     * Suspend counterpart of storeSchedules that yields the success flag directly.
     */
    suspend fun saveSchedules(liveSchedule: MutableList<LiveSchedule>, channelId: Long): Boolean
    fun getLastUpdate(): Long
}
