/*
 * Converts deserialized live streams into the app's LiveStream model. Entries flagged as auto are
 * dropped, and the quality, streaming and DRM strings are translated through the provider enums
 * into app enums by their int values.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.StreamingType

fun QuadezoLiveStream?.toModel(): LiveStream? {
    this?.let {
        val auto = it.attributes?.auto
        // A stream whose first auto attribute is true yields null, so the list mapping below
        // leaves it out.
        if (auto != null && auto[0]) {
            return null
        }

        return LiveStream().apply {
            // the id is taken from the part of the pid before the first "_"
            val index = it.pid?.indexOf("_") ?: -1
            // For pid "123_hd", index is 3 and only "123" is parsed. A null pid, or one without an
            // underscore, is passed on whole.
            id = if (index != -1) {
                ListStringUtils.parseId(it.pid?.substring(0, index))
            } else {
                ListStringUtils.parseId(it.pid)
            }

            url = it.publicUrl

            qualityType = QualityType.fromInt(QuadezoQualityType.fromString(it.qualityStr).intValue)
            streamingType = StreamingType.fromInt(QuadezoStreamingType.fromString(it.streamingType).intValue)
            drmType = DrmType.fromInt(QuadezoDrmType.fromString(it.drmType).intValue)
        }
    }
    // Reached only for a null receiver, because the returns inside let exit the whole function.
    return null
}

/**
 * mapNotNull keeps the order of the remaining streams.
 */
fun List<QuadezoLiveStream>.toModel(): List<LiveStream> = mapNotNull { it.toModel() }
