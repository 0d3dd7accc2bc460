/*
 * Holds one subscription entry read from JSON and presents it as a SubscriptionItem, with id
 * computed from pid once, when the object is constructed.
 */
package com.melvero.mca.gvpclient.model.bff

import app.gvp.util.ListStringUtils
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFSubscription(
    val pid: String?,
    @JsonProperty("title") private val _title: String?,
    val image: BFFImage?
) : SubscriptionItem {
    // Numeric id derived from the pid
    override var id: Long = ListStringUtils.parseId(pid)
    /**
     * Returns the value bound to the JSON "title" key.
     */
    override fun getTitle(): String? = _title
}
