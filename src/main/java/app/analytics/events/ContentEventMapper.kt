/*
 * Turns a content selection into one "select_content" event whose params describe the item, the
 * list it came from and the active filters. mapToEvents passes the content, filter properties and
 * list data to buildProductParams, which starts from the item fields and then merges list and
 * filter params. buildFilterParams always ends with "filtro" set to "si" or "no".
 */
package app.analytics.events

import app.analytics.events.catalog.CatalogFilter
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.AnalyticsGlobalFilterProperties
import app.analytics.model.AnalyticsGlobalListData
import app.analytics.tracking.contentTypeLabel
import app.analytics.tracking.viewingType
import app.util.isNotNull
import app.util.putAllFrom
import app.util.putAllIf

class ContentEventMapper: AnalyticsEventMapper {

    init {
        OpenScreenEventBuilder()
    }

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        var eventParams : Map<String, Any?>? = null
        val globalContent = event.content
        if (globalContent != null) {
            // Without content the event is still sent, only with null params.
            eventParams = buildProductParams((globalContent),  event.filterProperties, event.listData)
        }
        return listOf(AnalyticsEventData(eventName = "select_content", params = eventParams))
    }

    /**
     * Search lists name the click by whether results were shown; any other list type falls through
     * to "click_producto".
     */
    private fun clickEventName(listData: AnalyticsGlobalListData): String {
        when (listData.type) {
            is AnalyticsGlobalListData.ListType.Search -> {
                return if (listData.type.withResults) "click_con_resultados" else "click_sin_resultados"
            }
            else -> { }
        }
        return "click_producto"
    }

    private fun buildProductParams(content : AnalyticsGlobalContent, filterProperties : AnalyticsGlobalFilterProperties?, listData : AnalyticsGlobalListData?) : Map<String, Any?> {

        // This click name is stored inside the params under "eventName"; the emitted event itself
        // is always named "select_content".
        val eventName = if (listData == null) "click_producto" else clickEventName(listData)

        val params = mutableMapOf<String, Any?>(
                "eventName" to eventName
                , "item_category" to contentTypeLabel(content)
                , "item_id" to content.id
                , "item_name" to content.title
                , "provider" to content.provider
                , "tipoVisionado" to viewingType(content)
                , "categoria" to content.genres.joinToString(":")
                , "clasificacion" to content.ageRating
        )

        if (listData != null) {
            params.putAllFrom { buildListingParams(listData).toMutableMap() }
        }
        // With no filter properties at all, only "filtro" = "no" is added.
        if (filterProperties != null) {
            params.putAllFrom { buildFilterParams(filterProperties).toMutableMap() }
        }
        else {
            params.putAllFrom { mutableMapOf("filtro" to "no")}
        }

        return params
    }

    private fun buildListingParams(listData : AnalyticsGlobalListData) : Map<String, Any?> {
        // Position is sent one-based: a list position of 0 is reported as 1.
        return mutableMapOf( "listado" to listData.productListName
                            ,"posicion" to (listData.position + 1))
    }

    fun buildFilterParams(filterProperties: AnalyticsGlobalFilterProperties) : Map<String, Any?> {

        val params = mutableMapOf<String, Any?>()
        // ALL counts as no content filter, so it adds no key.
        params.putAllIf (filterProperties.content.isNotNull() && filterProperties.content != CatalogFilter.ALL) {
            mutableMapOf("filtroContenido" to filterProperties.content?.value!!)
        }
        params.putAllIf (!filterProperties.sort.isNullOrBlank()) {
            mutableMapOf("filtroOrdenacion" to (filterProperties.sort ?: ""))
        }
        params.putAllIf (!filterProperties.genre.isNullOrBlank()) {
            mutableMapOf("filtroGenero" to (filterProperties.genre ?: ""))
        }
        // This check runs before the "no" branch below, so once any filter key or "si" is present
        // that branch is skipped. For example, sort "title" with a blank genre yields
        // filtroOrdenacion "title" and filtro "si".
        params.putAllIf(params.isNotEmpty()) {
            mutableMapOf("filtro" to "si")
        }
        params.putAllIf(params.isEmpty()) {
            mutableMapOf("filtro" to "no")
        }
        return params
    }
}
