/*
 * Pairs a list name and position with the kind of list shown.
 */
package app.analytics.model

data class AnalyticsGlobalListData(
    var productListName: String?,
    val position: Int,
    val type: ListType?
) {
    sealed class ListType {
        object ListTypeEmpty: ListType()
        object ListTypeDefault: ListType()
        /**
         * Search lists keep their query and whether it found results.
         */
        data class Search(val query: String?, val withResults: Boolean): ListType()
    }
}
