/*
 * Emits one "action_item" record for the action name "contenido_descargar_ko". Its parameters are
 * the common EventParams fields for the event's content, plus that content's error parameters.
 * When the event has no content, no map is built and the record's params is null. Input and output
 * are logged via the Logger2 overrides, which forward to the object from
 * ServiceLocator.getPlaybackService().
 */
package app.analytics.download

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.tracking.errorParams
import app.di.modules.ServiceLocator
import app.util.Logger2
import app.util.putAllFrom
import arrow.core.Option

internal class DownloadsFailedEvent : AnalyticsEventMapper, Logger2 {

    private val logger = ServiceLocator.getPlaybackService()
    private val params = EventParams()

    companion object {
        private val TAG = DownloadsFailedEvent::class.java.simpleName
    }

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        debug(TAG, "[getEventList] event: [$event]")
        val downloadEvent =
                AnalyticsEventData(
                        eventName = "action_item",
                        params = event.content?.let {
                            // Inside apply, `it` still refers to the content from the enclosing
                            // let, since apply binds the map as `this`. The error fields therefore
                            // come from the content. They are merged after the common fields and
                            // the "pn_descargar_ko"="1" flag.
                            buildParams(it, "contenido_descargar_ko").apply {
                                putAllFrom { it.errorParams }
                            }
                        })
        debug(TAG, "[getEventList] downloadEvent [$downloadEvent]")
        return listOf(downloadEvent)
    }

    /**
     * Delegates to EventParams, so this mapper gets the same base fields as the other download
     * mappers before adding the error fields.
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
