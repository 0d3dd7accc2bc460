/*
 * Models a season summary from JSON as a SeasonItem and exposes episodesCount as its child count.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import app.gvp.util.ListStringUtils

@JsonIgnoreProperties(ignoreUnknown = true)
public data class BFFSeason(val pid: String?,
                            @JsonProperty("seasonNumber") private val _seasonNumber: Int,
                            val episodesCount: Int,
                            val isRelevant: Boolean) : SeasonItem {
    // Numeric id derived from the pid
    override var id: Long = ListStringUtils.parseId(pid)

    override val childrenCount: Int
        get() = episodesCount

    /**
     * The read-only override returns the private field, so the number stays unchanged after
     * construction.
     */
    override val seasonNumber: Int
        get() = _seasonNumber

}
