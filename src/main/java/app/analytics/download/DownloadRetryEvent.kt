/*
 * Maps an AnalyticsGlobalEvent to a one-element list holding an "action_item" record for the
 * action name "descarga_reintentar". Parameters are built by EventParams only when the event has
 * content. The event and the record are written to the debug log. All Logger2 calls go to the
 * object from ServiceLocator.getPlaybackService().
 */
package app.analytics.download

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent
import app.di.modules.ServiceLocator
import app.util.Logger2
import arrow.core.Option

internal class DownloadRetryEvent : AnalyticsEventMapper, Logger2 {

    private val logger = ServiceLocator.getPlaybackService()
    private val params = EventParams()

    companion object {
        private val TAG = DownloadRetryEvent::class.java.simpleName
    }

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        debug(TAG, "[getEventList] event: [$event]")
        // With content, EventParams adds "eventName"="descarga_reintentar" and the flag
        // "pn_descarga_reintentar"="1". With null content, the returned record's params is null.
        val downloadEvent =
                AnalyticsEventData(
                        eventName = "action_item",
                        params = event.content?.let { buildParams(it, "descarga_reintentar") })
        debug(TAG, "[getEventList] downloadEvent [$downloadEvent]")
        return listOf(downloadEvent)
    }

    /**
     * Returns a new mutable map from EventParams on every call. It is the same builder the other
     * download mappers use.
     */
    fun buildParams(content: AnalyticsGlobalContent, eventName: String): MutableMap<String, Any?> {
        return params.buildParams(content, eventName)
    }

    override fun log(subtag: String, message: String) = logger.log(subtag, message)

    override fun debug(subtag: String, message: String) = logger.debug(subtag, message)

    override fun error(subtag: String, message: String, throwable: Option<Throwable>) =
            logger.error(subtag, message, throwable)

    override fun warning(subtag: String, message: String) = logger.warning(subtag, message)
}
