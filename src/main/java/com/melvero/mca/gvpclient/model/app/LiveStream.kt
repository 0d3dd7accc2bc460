/*
 * Describes one playable stream of a live channel and chooses among a channel's streams by
 * playback technology. LiveStream answers the Video getters from its own fields; the token is
 * always null and isDtp always false. getStreamsOfPreferredTechnology filters a list down to DASH
 * streams with Widevine, or else to Smooth Streaming with PlayReady. createSecret joins
 * identifying fields into a '#'-separated key.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.StreamProviderType
import com.melvero.mca.gvpclient.model.type.StreamingType

data class LiveStream(
        override var id: Long = 0,
        @JvmField var channelId: Long = 0,
        @JvmField var url: String? = null,
        @JvmField var qualityType: QualityType = QualityType.UNKNOWN,
        @JvmField var streamingType: StreamingType = StreamingType.UNKNOWN,
        @JvmField var drmType: DrmType = DrmType.UNKNOWN,
        @JvmField var provider: StreamProviderType = StreamProviderType.CDN,
        @JvmField var epgVersion: Long = 0,
        @JvmField var localMediaFile: String? = null,
        @JvmField var licenseServerUrl: String? = null
) : Video {

    override fun getDrm(): DrmType {
        return this.drmType
    }

    override fun getLicenseServerUrl(): String? {
        return this.licenseServerUrl
    }

    override fun getLocalMediaFile(): String? {
        return this.localMediaFile
    }

    override fun getQualityType(): QualityType {
        return this.qualityType
    }

    override fun getStreamingType(): StreamingType {
        return this.streamingType
    }

    override fun getUrl(): String? {
        return this.url
    }

    /**
     * Live streams here carry no token.
     */
    override fun getToken(): String? = null

    override fun isDtp(): Boolean = false

    companion object {
        /**
         * Class simple name, usable as a log tag.
         */
        @JvmField
        val TAG = LiveStream::class.java.simpleName
    }
}

/**
 * A null list yields a new empty list rather than null.
 */
fun List<LiveStream>?.getStreamsOfPreferredTechnology(): List<LiveStream> {
    if (this == null) {
        return arrayListOf()
    }

    val dash = arrayListOf<LiveStream>()
    val smoothStreaming = arrayListOf<LiveStream>()

    for (stream in this) {
        val sty = stream.getStreamingType()
        val drm = stream.getDrm()
        // Only DASHAVC paired with DASH_WIDEVINE counts as DASH. Any other pairing is dropped.
        if (sty == StreamingType.DASHAVC && drm == DrmType.DASH_WIDEVINE) {
            dash.add(stream)
        }
        if (sty == StreamingType.SS && drm == DrmType.PLAYREADY) {
            // SS streams are collected only until the first DASH match. Once one exists the SS
            // list is discarded anyway.
            if (dash.size == 0) {
                smoothStreaming.add(stream)
            }
        }
    }
    // For [SS/PlayReady, DASHAVC/Widevine] the result is the single DASH stream. For
    // [SS/PlayReady] alone it is that SS stream, and with no matches it is empty.
    return if (dash.size > 0) dash else smoothStreaming
}

/**
 * Builds the key from this stream's own fields; url, provider and license server are not part of
 * it.
 */
fun LiveStream.createSecret(): String {
    return createSecret(id, channelId, qualityType, streamingType, drmType, epgVersion)
}

fun createSecret(
        id: Long,
        channelId: Long,
        quality: QualityType,
        type: StreamingType,
        drmType: DrmType,
        epgVersion: Long
): String {
    val SEPARATOR = "#"
    // Field order is fixed. For example id 5, channel 7 and epgVersion 3 give "5#7#q#t#d#3", where
    // q, t and d are the enums' value fields.
    return id.toString() + SEPARATOR +
            channelId + SEPARATOR +
            quality.value + SEPARATOR +
            type.value + SEPARATOR +
            drmType.value + SEPARATOR +
            epgVersion
}
