/*
 * Models one Jackson-read page of items with its total, page size and offset, and derives paging
 * decisions from those numbers.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoBasePaginatedContent<T : Any>(
    @JsonProperty("Count") val count: Int = 0,
    @JsonProperty("Limit") val limit: Int = 0,
    @JsonProperty("List") var list: MutableList<T>,
    @JsonProperty("Offset") val offset: Int = 0
) {
    val nextOffset: Int get() = offset + limit

    /**
     * For example, with count 50 and limit 20, offset 20 gives 40 ≤ 50 (true), but offset 40 gives
     * 60 (false).
     */
    fun hasTopPaginate(currentOffset: Int): Boolean = (currentOffset + limit) <= count && list.isNotEmpty()

}
