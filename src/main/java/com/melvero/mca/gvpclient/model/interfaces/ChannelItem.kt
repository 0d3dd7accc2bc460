/*
 * Adds a nullable title, call letter and image URL to Item's id.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface ChannelItem: Item{
    val channelTitle: String?
    val callLetter: String?
    val channelImageUrl: String?
}
