/*
 * Mutable record of one content item's attributes read by the analytics trackers; every field has
 * a default, so unset values stay zero, empty, UNDEFINED or, for price, -1.
 */
package app.analytics.model

data class AnalyticsGlobalContent(
    var id: Int = 0,
    var type: ContentKind = ContentKind.UNDEFINED,
    var title: String = "",
    var provider: String = "",
    var viewingType: ChannelKind = ChannelKind.UNDEFINED,
    var genres: List<String> = emptyList(),
    var ageRating: String = "",
    var year: Int = 0,
    var downloadable: Boolean = false,
    var commercialization: String = "",
    var duration: Int = 0,
    var price: Float = -1f,
    var priceQuality: String = "",
    var channel: String = "",
    var seasonNumber: Int = 0,
    var chapterNumber: Int = 0,
    var errorCode: String = "",
    var errorDescription: String = ""
)
