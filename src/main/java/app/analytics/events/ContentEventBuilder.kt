/*
 * Maps a content list or share action to an "action_item" event that carries item details,
 * followed by at most one extra event chosen by the action type. ImpressionEvent maps to adding to
 * a list, ClickEvent to removing from it, and any ViewEvent to sharing. The same choice sets the
 * main event name, its pn_ flag and the extra event. Item parameters are built from detail fields,
 * from price fields for rated content and from series fields for series.
 */
package app.analytics.events

import app.analytics.model2.TrackingEvent2.ClickEvent
import app.analytics.model2.TrackingEvent2.ImpressionEvent
import app.analytics.model2.TrackingEvent2.ViewEvent
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.ContentKind
import app.analytics.model.ItemPredicates
import app.analytics.tracking.contentTypeLabel
import app.analytics.tracking.priceParams
import app.analytics.tracking.seriesParams
import app.analytics.tracking.viewingType
import app.util.isNotNull
import app.util.putAllFrom
import app.util.putAllIf

/**
 * Builds content (item) interaction events such as add/remove from
 * watchlist and shares.
 */
internal class ContentEventBuilder : AnalyticsEventMapper {

    /**
     * The action_item event always comes first, and the extra event, if there is one, follows it.
     */
    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> = buildList {
        add(AnalyticsEventData("action_item", buildEventParams(event)))
        addAll(buildActionEvents(event))
    }

    /**
     * ClickEvent gets no extra event here, so a list removal yields only action_item. When content
     * is null, item_id falls back to "-1".
     */
    private fun buildActionEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val content = event.content
        return when (event.actionType) {
            ImpressionEvent -> listOf(
                AnalyticsEventData(
                    "add_to_wishlist",
                    mapOf("item_id" to (content?.id ?: "-1")),
                )
            )
            is ViewEvent -> listOf(
                AnalyticsEventData("share", mapOf("item_id" to (content?.id ?: "-1"))),
            )
            else -> emptyList()
        }
    }

    /**
     * Adds eventName first, then item parameters only when content exists, then a pn_ flag set to
     * "1" only when actionType is non-null; for ImpressionEvent that flag is pn_anadir_lista.
     */
    private fun buildEventParams(event: AnalyticsGlobalEvent): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>("eventName" to eventNameFor(event))
        event.content?.let { content -> map.putAllFrom { buildItemTrackingParams(content) } }
        map.putAllIf(event.actionType.isNotNull()) { mutableMapOf<String, Any?>(pnEventName(event) to "1") }
        return map
    }

    private fun eventNameFor(event: AnalyticsGlobalEvent): String = when (event.actionType) {
        ImpressionEvent -> "contenido_anadir_lista"
        ClickEvent -> "contenido_quitar_lista"
        is ViewEvent -> "compartir"
        else -> ""
    }

    private fun buildItemTrackingParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            // Entries whose value equals the integer 0 are dropped, so a year or duration of 0 is
            // left out, while null values pass the filter.
            putAllFrom { buildItemDetailParams(content).filterValues { it != 0 } }
            putAllIf(ItemPredicates.isRated(content)) { content.priceParams }
            putAllIf(content.type == ContentKind.SERIES) { content.seriesParams }
        }

    private fun pnEventName(event: AnalyticsGlobalEvent): String = when (event.actionType) {
        ImpressionEvent -> "pn_anadir_lista"
        ClickEvent -> "pn_quitar_lista"
        is ViewEvent -> "pn_compartir"
        else -> ""
    }

    /**
     * Genres are joined with colons, so the genres drama and crime become "drama:crime";
     * downloadable is written as "yes" or "no".
     */
    private fun buildItemDetailParams(content: AnalyticsGlobalContent) = mapOf(
        "item_category" to contentTypeLabel(content),
        "item_id" to content.id,
        "item_name" to content.title,
        "provider" to content.provider,
        "tipoVisionado" to viewingType(content),
        "categoria" to content.genres.joinToString(":"),
        "clasificacion" to content.ageRating,
        "year" to content.year,
        "descargable" to if (content.downloadable) "yes" else "no",
        "comercializacion" to content.commercialization,
        "duracion" to content.duration,
    )
}
