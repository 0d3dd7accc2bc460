package app.catalog

/**
 * Parsed CHANNELS deep link, as returned by DeepLinks.parseItemUri: the channel, the sub-channel
 * when the link names one, and the selected index.
 */
data class ChannelUri(val channelId: Long, val subChannelId: Long?, val index: Int)
