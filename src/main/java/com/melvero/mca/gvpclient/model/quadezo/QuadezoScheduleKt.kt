/*
 * Maps parsed QuadezoSchedule entries to the app's LiveSchedule, one per entry in list order. Ids
 * come from pid strings via ListStringUtils, and missing text becomes empty strings. Image URLs,
 * genres and attribute-derived values are filled from the nested objects.
 */
@file:JvmName("QuadezoScheduleKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType

import app.gvp.util.ListStringUtils

fun List<QuadezoSchedule>.toModel(): List<LiveSchedule> {
    return this.map { it.toModel() }
}

fun QuadezoSchedule.toModel(): LiveSchedule {
    // Prefer the id parsed from liveChannelPid. When that gives -1 and ChannelId is non-empty, the
    // ChannelId string is parsed as a Long instead.
    var channelId: Long = ListStringUtils.parseId(liveChannelPid)
    if (channelId == -1L && !channelIdStr.isNullOrEmpty()) {
        channelId = channelIdStr!!.toLong()
    }
    // Converted once and reused for the images field and its three URLs, each of which falls back
    // to an empty string.
    val images = _images?.toModel()
    // Description falls back to shortDescription, and genres fall back from this entry's own
    // genrePids to the relations' genre string, then to an empty string.
    return LiveSchedule(
        ListStringUtils.parseId(pid),
        0L,
        ListStringUtils.parseId(epgProgramPid),
        channelId,
        title ?: "",
        shortDescription ?: "",
        description ?: shortDescription ?: "",
        start,
        end,
        ListStringUtils.parseId(ageRatingPid),
        images,
        images?.coverImageUrl ?: "",
        images?.videoFrameUrl ?: "",
        images?.bannerImageUrl ?: "",
        epgNetworkDvrFlag,
        epgSerieId,
        seasonNumber.toInt(),
        attributes.getEpgProgramType(),
        genrePids?.run { ListStringUtils.join(ListStringUtils.parseIds(this)) } ?: relations?.getGenresPidsAsString() ?: "",
        ForbiddenTechnologyType.fromInt(forbiddenTechnology),
        attributes.isCPVRDisable(),
        LiveChannelMode.NONE,
        attributes.getChannelMapsAsString() ?: "",
        attributes.getDescriptorsString(),
        attributes.getBackoutTargetsAsString(),
        attributes.getBackoutAreasAsString(),
        false,
        trackId ?: ""
    )
}
