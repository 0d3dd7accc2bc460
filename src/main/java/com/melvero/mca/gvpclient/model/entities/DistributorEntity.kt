/*
 * Holds one distributor's channel data behind the ChannelItem interface. The title, call letter
 * and image URL are fixed at construction, and only the id can change.
 */
package com.melvero.mca.gvpclient.model.entities

import com.melvero.mca.gvpclient.model.interfaces.ChannelItem

data class DistributorEntity(private var _id: Long, private val _title: String?, private val _callLetter: String?, private val _channelImageUrl: String?): ChannelItem{

    override val channelTitle: String?
        get() = _title

    override val callLetter: String?
        get() = _callLetter

    override val channelImageUrl: String?
        get() = _channelImageUrl

    /**
     * Reassigning changes equals and hashCode, because _id is a data-class constructor property.
     */
    override var id: Long
        get() = _id
        set(value) {_id= value}
}
