/*
 * Declares schedule lookups and updates for live channels, keyed by program or channel pids with
 * Long start and end times; only getFilteredSchedules and updateSchedules suspend.
 */
package app.live.schedule2

import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule

interface LiveScheduleRepository {
    fun getCurrentSchedule(pid: Long, expires: Long): LiveSchedule?
    fun getNextSchedule(pid: Long): LiveSchedule?
    fun getSchedulesInRange(channelPid: Long, startTime: Long, endTime: Long): List<LiveSchedule>
    fun getSchedulesByChannel(channelPid: Long, startTime: Long): List<LiveSchedule>
    suspend fun getFilteredSchedules(filters: List<ProgramFilter>, startTime: Long, endTime: Long): List<LiveSchedule>
    /**
     * With no argument, the channel pid list defaults to an empty list.
     */
    fun getMaxProgramTime(channelPids: List<Long> = emptyList()): Long
    fun getSchedule(programPid: Long): LiveSchedule?
    suspend fun updateSchedules(schedules: List<LiveSchedule>, maxProgramEndTime: Long): Boolean
}
