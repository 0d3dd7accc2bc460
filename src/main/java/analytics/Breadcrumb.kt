/*
 * Describes where a tracked interaction came from: track id, UX reference, event and content
 * types, product type, notification id, and optional list details held in a BreadcrumbItemList
 * that is created on first use. The Builder mutates one Breadcrumb instance and build returns that
 * same instance, so calling build twice yields one shared object. Each with* method creates the
 * item list if it is missing and otherwise updates it in place, returning this for chaining.
 */
package analytics

import app.analytics.model2.ContentType2
import app.analytics.model2.TrackingEvent
import analytics2.AnalyticsTracker.NULL_STRING
import app.search.SearchMatchType
import com.melvero.mca.gvpclient.model.type.ProductType

/**
 * Defaults mark unset fields: NULL_STRING for strings, UNKNOWN for enums, -1 for the notification
 * id, and no item list.
 */
data class Breadcrumb(
        var trackId: String? = NULL_STRING,
        var uxReference: String? = NULL_STRING,
        var eventType: TrackingEvent? = TrackingEvent.UNKNOWN,
        var contentType: ContentType2? = ContentType2.UNKNOWN,
        var itemList: BreadcrumbItemList? = null,
        var productType: ProductType? = ProductType.UNKNOWN,
        var notificationId : Int = -1
) {

    class Builder {

        /**
         * Single shared target of every setter; the builder never copies it.
         */
        private val crumb = Breadcrumb()

        fun trackId(trackId: String?): Builder {
            crumb.trackId = trackId
            return this
        }

        fun uxReference(uxReference: String?): Builder {
            crumb.uxReference = uxReference
            return this
        }

        /**
         * With listOperation true, the item list is created if missing and marked filtered; with
         * false, the list is left untouched.
         */
        fun contentType(contentType: ContentType2?, listOperation: Boolean): Builder {
            crumb.contentType = contentType
            if (listOperation) {
                crumb.initItemList()
            }
            return this
        }

        /**
         * Sets the order filter, which creates the item list if needed, and then marks it
         * filtered.
         */
        fun orderFilter(order: Int): Builder {
            crumb
                    .withOrderFilter(order)
                    .initItemList()
            return this
        }

        fun position(position: Int): Builder {
            crumb.withPosition(position)
            return this
        }

        /**
         * Stores the search as the list's section type, replacing any earlier section type.
         */
        fun search(query: String?, searchMatch: SearchMatchType?): Builder {
            crumb.withSearch(query, searchMatch)
            return this

        }

        fun genreFilter(genrefilter: String?): Builder {
            crumb
                    .withGenreFilter(genrefilter)
                    .initItemList()
            return this
        }

        fun sectionName(name: String?): Builder {
            crumb.withSectionName(name)
            return this
        }

        fun eventType(eventType: TrackingEvent?): Builder {
            crumb.eventType = eventType
            return this
        }

        fun productType(productType: ProductType?): Builder {
            crumb.productType = productType
            return this
        }

        fun notificationId(notificationId: Int): Builder {
            crumb.notificationId = notificationId
            return this
        }

        fun build() : Breadcrumb {
            return crumb
        }

        /**
         * Local alias that lets builder calls reach Breadcrumb's private markItemsFiltered.
         */
        private fun Breadcrumb.initItemList() {
            this.markItemsFiltered()
        }
    }

    fun hasItems(): Boolean {
        return itemList != null
    }

    /**
     * copy() is shallow: the duplicate shares the same BreadcrumbItemList, so with* calls on
     * either one change both.
     */
    fun duplicate(): Breadcrumb {
        return copy()
    }

    /**
     * isFiltered defaults to true. For example, after markItemsFiltered() on a crumb without a
     * list, itemList is a new BreadcrumbItemList with isFiltered true and every other field at its
     * default.
     */
    private fun markItemsFiltered(isFiltered: Boolean = true): Breadcrumb {
        if (itemList != null) {
            itemList!!.isFiltered = isFiltered
        } else {
            itemList = BreadcrumbItemList().also { it.isFiltered = isFiltered }
        }

        return this
    }

    fun withPosition(position: Int): Breadcrumb {
        if (itemList != null) {
            itemList!!.position = position
        } else {
            itemList = BreadcrumbItemList().also { it.position = position }
        }

        return this
    }

    fun withSectionName(sectionName : String?): Breadcrumb {
        if (itemList != null) {
            itemList!!.sectionName = sectionName
        } else {
            itemList = BreadcrumbItemList().also { it.sectionName = sectionName }
        }

        return this
    }

    fun withOrderFilter(orderFilter : Int): Breadcrumb {
        if (itemList != null) {
            itemList!!.orderFilter = orderFilter
        } else {
            itemList = BreadcrumbItemList().also { it.orderFilter = orderFilter }
        }

        return this
    }

    fun withGenreFilter(genreFilter : String?): Breadcrumb {
        if (itemList != null) {
            itemList!!.genreFilter = genreFilter
        } else {
            itemList = BreadcrumbItemList().also { it.genreFilter = genreFilter }
        }

        return this
    }

    fun withSectionType(sectionType: BreadcrumbItemList.SectionType?): Breadcrumb {
        if (itemList != null) {
            itemList!!.sectionType = sectionType
        } else {
            itemList = BreadcrumbItemList().also { it.sectionType = sectionType }
        }

        return this
    }

    /**
     * Overwrites any sectionType set by withSectionType, and the reverse also holds; the last call
     * wins.
     */
    fun withSearch(query: String?, searchMatch: SearchMatchType?): Breadcrumb {

        val type = BreadcrumbItemList.SectionType.Search(query, searchMatch)
        if (itemList != null) {
            itemList!!.sectionType = type
        } else {
            itemList = BreadcrumbItemList().also { it.sectionType = type }
        }

        return this
    }
}
