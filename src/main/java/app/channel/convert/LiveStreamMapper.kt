package app.channel.convert

import app.channel.entity.LiveStreamEntity
import app.gvp.util.UrlCipher
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.createSecret

object LiveStreamMapper {

    fun LiveStreamEntity.toLiveStream(): LiveStream {
        val stream = LiveStream(
            id = id,
            channelId = channelId,
            qualityType = quality,
            streamingType = type,
            drm = drmType,
            epgVersion = epgVersion
        )

        try {
            // The secret is built from the stream's fields, so it depends on the id, channel,
            // quality, type, drm and epgVersion read back here.
            stream.url = UrlCipher.encrypt(stream.createSecret(), url)
        } catch (e: Exception) {
            // the url stays unset when the cipher fails
        }

        return stream
    }

    fun LiveStream.toStreamEntity(channelId: Long, epgVersion: Long): LiveStreamEntity {
        // Positive arguments override the stream's own values. The secret below uses these saved
        // values.
        val channelIdToSave = if (channelId > 0L) channelId else this.channelId
        val epgVersionToSave = if (epgVersion > 0L) epgVersion else this.epgVersion
        var urlToSave = ""
        try {
            val secret = createSecret(id, channelIdToSave, qualityType, streamingType, drm, epgVersionToSave)
            // If decryption throws, the entity keeps an empty url.
            urlToSave = UrlCipher.decrypt(secret, this.url)
        } catch (e: Exception) { }

        return LiveStreamEntity(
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
