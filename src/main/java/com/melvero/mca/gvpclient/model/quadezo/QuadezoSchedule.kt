/*
 * Jackson model of one live schedule entry. It extends QuadezoItem with its airing window,
 * channel, series and genre fields. Unknown JSON keys are ignored, and absent keys keep the
 * defaults shown. QuadezoScheduleKt maps it to LiveSchedule.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

@JsonIgnoreProperties(ignoreUnknown = true)
open class QuadezoSchedule : QuadezoItem() {
    @JsonProperty("Start")
    @JvmField
    var start: Long = 0L

    @JsonProperty("End")
    @JvmField
    var end: Long = 0L

    /**
     * Raw channel id text. toModel parses it as a Long only when the id parsed from liveChannelPid
     * is -1.
     */
    @JsonProperty("ChannelId")
    @JvmField
    var channelIdStr: String? = null

    @JsonProperty("SeriesName")
    @JvmField
    var seriesName: String = ""

    @JsonProperty("ForbiddenTechnology")
    @JvmField
    var forbiddenTechnology: Int = 0

    @JsonProperty("EpgNetworkDvr")
    @JvmField
    var epgNetworkDvrFlag: Boolean = false

    @JsonProperty("EpgSerieId")
    @JvmField
    var epgSerieId: Long = 0L

    @JsonProperty("SeasonNumber")
    @JvmField
    var seasonNumber: Long = 0L

    @JsonProperty("GenrePids")
    @JvmField
    var genrePids: List<String>? = null

    @JsonProperty("LiveChannelPid")
    @JvmField
    var liveChannelPid: String? = null

    @JsonProperty("LiveProgramPid")
    @JvmField
    var epgProgramPid: String? = null

    @JsonProperty("ChannelName")
    @JvmField
    var channelName: String? = null
}
