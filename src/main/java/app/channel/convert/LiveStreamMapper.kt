/*
 * Maps live stream data between storage and the client model: the URL is encrypted on the way to
 * the model and decrypted on the way to the entity. Both directions derive the cipher key from the
 * stream's fields and swallow cipher failures.
 */
package app.channel.convert

import app.channel.entity.LiveStreamEntity
import app.gvp.util.UrlCipher
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.createSecret
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.StreamingType

object LiveStreamMapper {

    fun toLiveStream(entity: LiveStreamEntity): LiveStream = with(entity) {
        // Null enum columns fall back to UNKNOWN, so the model always gets a value.
        val stream = LiveStream(
            id = id,
            channelId = channelId,
            qualityType = quality ?: QualityType.UNKNOWN,
            streamingType = type ?: StreamingType.UNKNOWN,
            drmType = drmType ?: DrmType.UNKNOWN,
            epgVersion = epgVersion
        )

        try {
            stream.url = UrlCipher.encrypt(stream.createSecret(), url)
        } catch (e: Exception) {
            // the url stays unset when the cipher fails
        }

        stream
    }

    fun toStreamEntity(stream: LiveStream, channelId: Long, epgVersion: Long): LiveStreamEntity = with(stream) {
        // Positive arguments override the model's values, so channelId 0 keeps this.channelId.
        val channelIdToSave = if (channelId > 0L) channelId else this.channelId
        val epgVersionToSave = if (epgVersion > 0L) epgVersion else this.epgVersion
        var urlToSave = ""
        try {
            // The key uses the values about to be saved, so an override changes the decryption
            // key; any exception leaves url as "".
            val secret = createSecret(id, channelIdToSave, qualityType, streamingType, drm, epgVersionToSave)
            urlToSave = UrlCipher.decrypt(secret, this.url)
        } catch (e: Exception) { }

        LiveStreamEntity(
            id = id,
            channelId = channelIdToSave,
            epgVersion = epgVersionToSave,
            url = urlToSave,
            quality = qualityType,
            type = streamingType,
            drmType = drm
        )
    }

}
