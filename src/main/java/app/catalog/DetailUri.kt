package app.catalog

/**
 * Parsed detail deep link, as returned by DeepLinks.parseEpisodeUri.
 */
data class DetailUri(
    val detail: String = "",
    val contentType: String = "",
    val contentId: Long = DeepLinks.NO_ID,
)
