/*
 * Live streams per id, read by a blocking call and inserted as entities by suspending.
 */
package app.live.schedule2

import app.channel.entity.LiveStreamEntity
import com.melvero.mca.gvpclient.model.app.LiveStream

interface StreamDao {
    fun getStreams(id: Long): List<LiveStream>

    suspend fun insertStreams(entities: List<LiveStreamEntity>): Boolean
}
