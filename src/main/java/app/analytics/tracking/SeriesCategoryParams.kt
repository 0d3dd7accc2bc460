/*
 * Singleton function returning a fresh map tagging items as series.
 */
package app.analytics.tracking

object SeriesCategoryParams : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> =
        mutableMapOf(
            "item_category" to "serie",
        )
}
