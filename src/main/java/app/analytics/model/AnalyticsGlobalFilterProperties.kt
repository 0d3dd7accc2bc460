package app.analytics.model

import app.analytics.events.catalog.CatalogFilter

/**
 * The filtering properties of the catalog indicated by the user.
 * Contains a catalogFilter, the indicated sort and genre.
 */
data class AnalyticsGlobalFilterProperties(
    var content: CatalogFilter? = CatalogFilter.ALL,
    var sort: String? = null,
    var genre: String? = null,
    var numberOfContent: Int? = null,
)
