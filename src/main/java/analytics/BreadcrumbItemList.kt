/*
 * Holds a breadcrumb's list context. Position and order filter default to -1 when unset, and
 * sectionType tells an empty, cleared or search section apart.
 */
package analytics

import app.search.SearchMatchType

data class BreadcrumbItemList(
        var position: Int = -1,
        var sectionName: String? = "",
        var isFiltered: Boolean = false,
        var orderFilter: Int = -1,
        var genreFilter: String? = null,
        var sectionType: SectionType? = SectionType.Empty
) {
    sealed class SectionType {
        object Empty : SectionType()
        object Clear : SectionType()
        data class Search(val query : String?, val searchStatus : SearchMatchType?) : SectionType()
    }
}
