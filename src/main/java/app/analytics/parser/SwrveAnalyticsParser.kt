/*
 * Maps a global analytics event to event data only when its type is PLAYER_PLAY, using a new
 * PlayEvents mapper. A null or any other type logs a warning and gives an empty list. Logging
 * through the Logger2 interface is forwarded to a logger obtained from the service locator.
 */
package app.analytics.parser

import arrow.core.Option
import app.analytics.content.PlayEvents
import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.ScreenName
import app.di.modules.ServiceLocator
import app.util.Logger2

class SwrveAnalyticsParser : ItemsSource, Logger2 {
    private val logger: Logger2 = ServiceLocator.getPlaybackService()

    companion object {
        private val TAG = SwrveAnalyticsParser::class.java.simpleName
    }

    override fun getItems(e: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return getAnalyticsEventDataFactory(e.eventType)?.mapToEvents(e) ?: emptyList()
    }

    /**
     * Each call builds a fresh mapper. The when has a single real branch, so supporting another
     * screen here means adding a branch before else.
     */
    fun getAnalyticsEventDataFactory(screenName: ScreenName?): AnalyticsEventMapper? {
        screenName?.let {
            val factory: AnalyticsEventMapper? = when (it) {
                ScreenName.PLAYER_PLAY -> PlayEvents()
                else -> null
            }
            if (factory != null) return factory
        }

        // Logged through this class's own warning override, which passes the message to the
        // located logger.
        warning(TAG, "[getAnalyticsEventDataFactory] Can´t found a valid AnalyticsEventDataFactory for globalEvent.eventType: $screenName")
        return null
    }

    override fun log(subtag: String, message: String) {
        logger.log(subtag, message)
    }

    override fun debug(subtag :String, message: String) {
        logger.debug(subtag, message)
    }

    override fun error(subtag :String, message: String, throwable: Option<Throwable>) {
        logger.error(subtag, message, throwable)
    }

    override fun warning(subtag :String, message: String) {
        logger.warning(subtag, message)
    }
}
