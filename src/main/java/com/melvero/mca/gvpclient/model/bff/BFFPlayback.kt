/*
 * Holds playback data: audio codes, subtitles and media entries default to empty lists when
 * omitted at construction, but they can still be null.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFPlayback(
    val transparentProvider: Int,
    val audioIsoCodes:List<String>? = arrayListOf(),
    val subtitles: List<BFFSubtitle>? = arrayListOf(),
    val medias:List<BFFMedia>? = arrayListOf(),
    val resume: BFFResume?,
    val defaultLanguageOrders:String?,
    val closingCreditsStartTime:Int?
)
