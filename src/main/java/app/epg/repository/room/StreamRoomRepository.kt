/*
 * Serves StreamDao from the Room recording DAO, mapping stored entities to LiveStream on reads and
 * inserting entities unchanged on writes.
 */
package app.epg.repository.room

import app.channel.convert.LiveStreamMapper
import app.channel.entity.LiveStreamEntity
import app.live.schedule2.StreamDao
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase
import com.melvero.mca.gvpclient.model.app.LiveStream

class StreamRoomRepository(roomDatabase: EPGRoomDatabase): StreamDao {

    private val TAG = StreamRoomRepository::class.java.simpleName
    private val dao = roomDatabase.recordingDao()

    override fun getStreams(channelId: Long): List<LiveStream> {
        return dao.getStreamsByChannelId(channelId)
            .map { entity -> LiveStreamMapper.toLiveStream(entity) }
    }

    override suspend fun insertStreams(streams: List<LiveStreamEntity>): Boolean {
        val message = "[saveLiveStreams] streams: $streams"
        dao.insertStreams(streams)
        // Returns true whenever insertStreams does not throw; the DAO result is not inspected.
        return true
    }
}
