/*
 * Maps every incoming event to a single interaccion event that reports a filter being applied. The
 * event has fixed category, action and label keys, plus the event's filter properties when they
 * are present.
 */
package app.analytics.events.catalog

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.events.OpenScreenEventBuilder
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.AnalyticsGlobalFilterProperties
import app.util.putAllFrom

class FilterAnalytics : AnalyticsEventMapper {

    private val openScreenEventBuilder = OpenScreenEventBuilder()

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return listOf(
            AnalyticsEventData(
                eventName = "interaccion",
                params = filterParams(event.filterProperties)
            )
        )
    }


    //------------------------------------------------------
    // Private methods
    //------------------------------------------------------
    private fun filterParams(filterProperties: AnalyticsGlobalFilterProperties?): Map<String, Any> {
        // The eventName param is always filtro_aplicar, whatever the outer interaccion name.
        return mutableMapOf<String, Any>(
            "eventName" to "filtro_aplicar",
            "eventCategory" to "filtro",
            "eventAction" to "aplicar",
            "eventLabel" to "resultados"
        ).apply {
            // With null filterProperties only the four fixed keys are sent. Otherwise each missing
            // property falls back to an empty string or 0, so this block never holds nulls.
            filterProperties?.let { properties ->
                putAllFrom {
                    mutableMapOf(
                        "filtroContenido" to (properties.content?.value ?: ""),
                        "filtroOrdenacion" to (properties.sort ?: ""),
                        "filtroGenero" to (properties.genre ?: ""),
                        "filterResultsNumber" to (properties.numberOfContent ?: 0),
                    )
                }
            }
        }
    }
}
