/*
 * Stores EPG cache state in Room: it wipes or prunes the channel, program, recording and
 * paginated-request tables in single transactions, and reports the highest stored EPG version.
 * removeEntry writes a per-key timestamp that saveEntry later compares against server time.
 */
package app.epg.repository.room

import androidx.room.withTransaction
import app.aura.profile.GvpConfiguration
import app.channel.entity.PaginatedRequestEntity
import app.live.schedule2.ScheduleDao
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase

class EpgCache(private val database: EPGRoomDatabase) :
    ScheduleDao {

    private val TAG = EpgCache::class.java.simpleName

    private val epgDao = database.channelDao()
    private val versionDao = database.programDao()
    private val eventDao = database.recordingDao()
    private val requestDao = database.resumeDao()

    override fun isEmpty2(): Boolean {
        return epgDao.getActiveChannelIds(true).isEmpty()
    }

    override suspend fun clearAll(): Boolean {
        // One transaction covers all four deletes: if any delete throws, the work rolls back and
        // the exception propagates instead of true.
        return database.withTransaction{
            epgDao.deleteAllChannels()
            versionDao.deleteAllPrograms()
            eventDao.deleteAllStreams()
            requestDao.deleteAllPaginatedRequests()
            true
        }
    }

    override fun getLastUpdate(): Long {
        // A null max version is reported as 0.
        return epgDao.getMaxEpgVersion() ?: 0
    }

    override suspend fun removeEntry(cacheKey: String, datetime: Long) {
        requestDao.insertPaginatedRequest(PaginatedRequestEntity(cacheKey, datetime))
    }

    override suspend fun saveUpdate(epgVersion: Long): Boolean {
        return database.withTransaction {
            epgDao.deleteByEpgVersion(epgVersion)
            versionDao.deleteByEpgVersion(epgVersion)
            eventDao.deleteByEpgVersion(epgVersion)
            // Dropping every request timestamp makes saveEntry return true for each key
            // afterwards.
            requestDao.deleteAllPaginatedRequests()
            true
        }
    }

    // True when the request was never stored or is at least `datetime` seconds old.
    override suspend fun saveEntry(cacheKey: String, datetime: Long):Boolean {
        val paginatedRequest =
            requestDao.getPaginatedRequest(cacheKey)
        // A stored datetime of 0 counts the same as a missing row.
        var timeInSeconds: Long = paginatedRequest?.datetime ?: 0L

        // Example: stored 1000, server time 1600 and datetime 600 give 600 >= 600, so the result
        // is true.
        return timeInSeconds == 0L ||
                GvpConfiguration.getServerTimeSeconds() - timeInSeconds >= datetime
    }

    companion object
}
