/*
 * Turns a detail-page event into four events in a fixed order: a screen view bound to the
 * activity, an open-screen event in section "detalle", a bare "contenido_detalle" event and a
 * "view_item" event with item parameters. The first two events share a screen name built from the
 * content kind and the title. An event without content produces an empty list.
 */
package app.analytics.events

import android.app.Activity
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.ContentKind
import app.analytics.model.ItemPredicates
import app.analytics.tracking.contentParams
import app.analytics.tracking.priceParams
import app.util.putAllFrom
import app.util.putAllIf

/**
 * Builds the content-detail tracking events emitted when a movie, series,
 * or live program's detail page is opened.
 */
internal class DetailEventBuilder : ExtendedEventMapper {

    private val eventFactory = OpenScreenEventBuilder()

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.content?.let { buildDetailEvents(it, event.activity) } ?: emptyList()

    private fun buildDetailEvents(
        content: AnalyticsGlobalContent,
        activity: Activity?,
    ) = formatDetailPageName(content).let { screenName ->
        listOf(
            AnalyticsEventData(screenName = screenName, activity = activity),
            createEvent(screenName, "detalle"),
            AnalyticsEventData("contenido_detalle"),
            AnalyticsEventData("view_item", buildDetailParams(content)),
        )
    }

    /**
     * Movies and live programs share the pelicula format, so a movie titled "Up" gets the name
     * "detalle_pelicula_Up".
     */
    private fun detailPageNameFormat(content: AnalyticsGlobalContent): String = when (content.type) {
        ContentKind.MOVIE, ContentKind.LIVE -> "detalle_pelicula_%s"
        ContentKind.SERIES -> "detalle_serie_%s"
        else -> ""
    }

    private fun formatDetailPageName(content: AnalyticsGlobalContent): String =
        String.format(detailPageNameFormat(content), content.title)

    /**
     * Parameters are added in this order: general content fields, then the kind-specific category
     * and flag, then price fields only for rated content, and last the channel.
     */
    private fun buildDetailParams(content: AnalyticsGlobalContent): Map<String, Any?> = buildMap {
        putAllFrom { contentParams(content) }
        putAllFrom { buildTypeParams(content) }
        putAllIf(ItemPredicates.isRated(content)) { content.priceParams }
        putAllFrom { buildChannelParams(content) }
    }

    private fun buildChannelParams(content: AnalyticsGlobalContent) = mutableMapOf<String, Any?>(
        "canal" to content.channel,
    )

    /**
     * Kinds other than movie, series and live contribute an empty map here.
     */
    private fun buildTypeParams(content: AnalyticsGlobalContent) = when (content.type) {
        ContentKind.MOVIE -> movieParams()
        ContentKind.SERIES -> seriesParams()
        ContentKind.LIVE -> programParams()
        else -> mutableMapOf()
    }

    private fun movieParams() = mutableMapOf<String, Any?>(
        "item_category" to "pelicula",
        "pn_pelicula" to "1",
    )

    private fun seriesParams() = mutableMapOf<String, Any?>(
        "item_category" to "serie",
        "pn_serie" to "1",
    )

    /**
     * Live programs get their own category but reuse the pn_pelicula flag that movies use.
     */
    private fun programParams() = mutableMapOf<String, Any?>(
        "item_category" to "programa",
        "pn_pelicula" to "1",
    )

    /**
     * Delegates to the shared OpenScreenEventBuilder; buildDetailEvents calls it with the section
     * "detalle".
     */
    fun createEvent(screenName: String, section: String): AnalyticsEventData =
        eventFactory.buildOpenScreenEvent(screenName, section)
}
