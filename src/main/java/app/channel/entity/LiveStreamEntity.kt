/*
 * Room row in the streams table whose primary key is the pair of _id and channel_id, so one stream
 * id can appear under several channels. url holds the text decrypted by LiveStreamMapper, and null
 * enum columns are read back as UNKNOWN.
 */
package app.channel.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.StreamingType

@Entity(
    tableName = "streams",
    primaryKeys = ["_id", "channel_id"]
)
data class LiveStreamEntity(
    @ColumnInfo(name = "_id")
    val id: Long,
    @ColumnInfo(name = "channel_id")
    val channelId: Long,
    @ColumnInfo(name = "epg_version")
    val epgVersion: Long,
    @ColumnInfo(name = "url")
    val url: String?,
    @ColumnInfo(name = "quality")
    val quality: QualityType?,
    @ColumnInfo(name = "type")
    val type: StreamingType?,
    @ColumnInfo(name = "drm")
    val drmType: DrmType?
)
