/*
 * Local schedule bookkeeping: a last-update time plus per-channel timed entries, with suspending
 * writes.
 */
package app.live.schedule2

interface ScheduleDao {

    fun isEmpty2(): Boolean

    fun getLastUpdate(): Long

    suspend fun saveUpdate(time: Long): Boolean

    suspend fun saveEntry(channelId: String, time: Long): Boolean

    suspend fun removeEntry(channelId: String, time: Long)

    suspend fun clearAll(): Boolean
}
