/*
 * Lists the content sort filters, each pairing a numeric index with a string value, and looks up a
 * value by its index.
 */
package app.content.filter

/**
 * Indices jump from 11 to 20, so they differ from ordinals; lookup matches on the index field.
 */
enum class ContentFilter(val index: Int, val value: String) {
    CONTENT_FILTER_DEFAULT(0, "default"),
    CONTENT_FILTER_TITLE_ASCENDING(1, "titleAscending"),
    CONTENT_FILTER_RELEASE_DATE(2, "releaseDate"),
    CONTENT_FILTER_PUBLICATION_DATE(3, "publicationDate"),
    CONTENT_FILTER_AVAILABILITY_DATE_DESCENDING(4, "availabilityDateDescending"),
    CONTENT_FILTER_POPULARITY(5, "popularity"),
    CONTENT_FILTER_EDITORIAL_RATING(6, "editorialRating"),
    CONTENT_FILTER_MOST_RATED(7, "mostRated"),
    CONTENT_FILTER_DURATION(8, "duration"),
    CONTENT_FILTER_LICENSE_AVAILABILITY(9, "licenseAvailability"),
    CONTENT_FILTER_PERSONAL(10, "personal"),
    CONTENT_FILTER_TITLE_DESCENDING(11, "titleDescending"),
    CONTENT_FILTER_EPISODE(20, "episode"),
    CONTENT_FILTER_SEASON(21, "season"),
    CONTENT_FILTER_RELEVANCE(22, "relevance");

    companion object {
        // Value of the filter with the given index, or an empty string if none matches
        fun findValueByIndex(index: Int?): String {
            // Entries are scanned in order and the first match wins. A null index never matches,
            // so it also yields the empty string; 12 gives "" and 21 gives "season".
            return values().firstOrNull { it.index == index}?.value ?: ""
        }
    }
}
