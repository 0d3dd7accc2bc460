/*
 * Holds the mini player's title, device name and content kind; the title is shown on every
 * rendered state.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

data class MiniplayerContent(var title: String? = "",
                             var deviceName: String? = "",
                             var contentType: ContentType? = ContentType.DEFAULT) {
    enum class ContentType { LIVE, VOD, ATV, DEFAULT }
}
