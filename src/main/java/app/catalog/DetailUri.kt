package app.catalog

/**
 * Parsed detail deep link, as returned by DeepLinkingUriUtils.parseEpisodeUri.
 */
data class DetailUri(
    val detail: String = "",
    val contentType: String = "",
    val contentId: Long = DeepLinkingUriUtils.INVALID_ID,
)
