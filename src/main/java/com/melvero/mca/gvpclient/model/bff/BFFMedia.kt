/*
 * Maps one media entry from JSON onto the Video interface, keeping raw integer codes and
 * converting them to enums only when the interface getters are called. The streaming code from the
 * payload is first translated from the StreamType numbering to the StreamingType numbering, and
 * that translated value drives both getStreamingType and isDtp.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.StreamType
import com.melvero.mca.gvpclient.model.type.StreamingType

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFMedia(
    val pid: String?,
    @JsonProperty("url") private val _url :String?,
    @JsonProperty("streamingType") val streamingTypeCode:Int = StreamingType.UNKNOWN.value,
    val drmType:Int = DrmType.UNKNOWN.value,
    @JsonProperty("quality") private val _quality :Int = QualityType.UNKNOWN.value
) : Video {


    /**
     * Computed once at construction from streamingTypeCode; both DASH variants collapse to the
     * DASHAVC value, so a payload coded as DASHEVC is reported as DASHAVC.
     */
    val realStreamingType = fromStreamingTypeToPlayType(streamingTypeCode)


    override var id: Long = ListStringUtils.parseId(pid)

    override fun getDrm(): DrmType = DrmType.fromInt(drmType)

    /**
     * True only for Widevine DASH DRM on the translated DASH value, so this includes payloads
     * whose original code was DASHEVC.
     */
    override fun isDtp(): Boolean = drmType == DrmType.DASH_WIDEVINE.value && realStreamingType == StreamingType.DASHAVC.value

    override fun getToken(): String? = null

    @JsonIgnore
    override fun getStreamingType(): StreamingType = StreamingType.fromInt(realStreamingType)

    override fun getQualityType(): QualityType = QualityType.fromInt(_quality)


    override fun getLicenseServerUrl(): String? = null

    override fun getLocalMediaFile(): String = ""

    override fun getUrl(): String? = _url

}

fun fromStreamingTypeToPlayType(streamingType:Int): Int {

    return when{
        streamingType == StreamType.SS.value() -> StreamingType.SS.value
        streamingType == StreamType.HLS.value() -> StreamingType.HLS.value
        streamingType == StreamType.DASHEVC.value() || streamingType == StreamType.DASHAVC.value() -> StreamingType.DASHAVC.value
        else -> StreamingType.UNKNOWN.value
    }

}
