/*
 * Serves ChannelIdDao from the Room channel DAO, rewriting subscription flags as one atomic step.
 */
package app.epg.repository.room

import androidx.room.withTransaction
import app.live.schedule2.ChannelIdDao
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase

class FlagRoomRepository(private val database: EPGRoomDatabase) : ChannelIdDao {

    private val dao = database.channelDao()

    override suspend fun deleteChannels(channelIds: List<Long>): Boolean {
        // The delete and the update commit together or roll back together, and the result is true
        // whenever no exception escapes.
        return database.withTransaction {
            dao.deleteBySubscription(true)
            dao.updateSubscription(channelIds, true)
            true
        }
    }

}
