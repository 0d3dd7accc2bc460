/*
 * Holds a search term and result count, defaulting to empty and zero.
 */
package app.analytics.model

data class AnalyticsGlobalSearch(
    val searchTerm: String? = "",
    val searchResultsNumber: Int = 0,
)
