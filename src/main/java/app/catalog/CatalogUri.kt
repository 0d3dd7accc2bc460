package app.catalog

/**
 * Parsed CATALOG deep link, as returned by DeepLinks.parseVodUri: the VoD type channel, the VoD
 * when the link names one, and the selected index.
 */
data class CatalogUri(val channelId: Long, val subChannelId: Long?, val index: Int)
