/*
 * Maps each global analytics event to a list of event data by choosing a mapper from the event's
 * screen name. The mappers cover login, navigation, downloads, content, interaction, subscription,
 * rental and purchase flows, filters, player and click events. getItems looks up the mapper
 * through getAnalyticsEventDataFactory and asks it to map that same event. Unknown or null screen
 * names log a warning and produce an empty list.
 */
package app.analytics.parser

import arrow.core.Option
import app.analytics.content.ContentAnalytics
import app.analytics.download.DownloadContentEvent
import app.analytics.download.DownloadOptionsEvent
import app.analytics.download.DownloadRemoveEvent
import app.analytics.download.DownloadRetryEvent
import app.analytics.download.DownloadsFailedEvent
import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.events.ChapterEventBuilder
import app.analytics.events.ContentEventBuilder
import app.analytics.events.ContentEventMapper
import app.analytics.events.DetailEventBuilder
import app.analytics.events.EpgScreenMapper
import app.analytics.events.HomeScreenMapper
import app.analytics.events.LoginErrorMapper
import app.analytics.events.LoginScreenMapper
import app.analytics.events.LoginSuccessMapper
import app.analytics.events.MyContentEventBuilder
import app.analytics.events.NetworkScreenMapper
import app.analytics.events.OpenScreenMapper
import app.analytics.events.PanicScreenMapper
import app.analytics.events.ScreenEventMapper
import app.analytics.events.SearchEventProvider
import app.analytics.events.SeasonEventBuilder
import app.analytics.events.SettingsEventMapper
import app.analytics.events.SubscriptionEventBuilder
import app.analytics.events.catalog.FilterAnalytics
import app.analytics.events.catalog.FilterOpenEvents
import app.analytics.events.interaction.InteractionDetailEvents
import app.analytics.events.interaction.InteractionRemoveEvents
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.ScreenName
import app.analytics.purchase.CheckoutAnalytics
import app.analytics.purchase.PurchaseKoAnalytics
import app.analytics.purchase.PurchaseKoTracker
import app.analytics.purchase.PurchaseOkTracker
import app.analytics.purchase.PurchaseAnalytics
import app.analytics.purchase.RentalAddToCartEvents
import app.analytics.purchase.RentalCheckoutEvents
import app.analytics.purchase.RentalStartEvents
import app.analytics.purchase.SubscriptionCancelEvents
import app.analytics.purchase.SubscriptionPurchaseEvents
import app.analytics.purchase.SubscriptionStartEvents
import app.di.modules.ServiceLocator
import app.util.Logger2

/**
 * Keeps the same ItemsSource contract as the GVP and Swrve parsers but has the widest screen-name
 * table, so one event type may be mapped by more than one of these parsers.
 */
class UniversalAnalyticsParser : ItemsSource, Logger2 {
    /**
     * ServiceLocator is queried once, when the parser is constructed, and every Logger2 override
     * below delegates to this instance.
     */
    private val logger: Logger2 = ServiceLocator.getPlaybackService()

    companion object {
        private val TAG = UniversalAnalyticsParser::class.java.simpleName
    }

    /**
     * Example: an event with eventType HOME goes to a new HomeScreenMapper, and its mapped list is
     * returned. An event whose eventType is null returns an empty list after the warning.
     */
    override fun getItems(e: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return getAnalyticsEventDataFactory(e.eventType)?.mapToEvents(e) ?: emptyList()
    }

    /**
     * Builds a new mapper object on every call, so no mapper state is shared between events.
     * Returns null, after a warning, for a null screen name or one not listed in the when.
     */
    fun getAnalyticsEventDataFactory(screenName: ScreenName?): AnalyticsEventMapper? {
        screenName?.let {
            val factory: AnalyticsEventMapper? = when (it) {
                ScreenName.INIT -> LoginScreenMapper()
                ScreenName.USER_PROPERTIES -> ScreenEventMapper()
                ScreenName.LOGIN_OK -> LoginSuccessMapper()
                ScreenName.LOGIN_KO -> LoginErrorMapper()
                ScreenName.PANIC -> PanicScreenMapper()
                ScreenName.HOME -> HomeScreenMapper()
                ScreenName.SEARCH -> SearchEventProvider()
                ScreenName.CATCHUP -> NetworkScreenMapper()
                ScreenName.CHANNEL -> OpenScreenMapper()
                ScreenName.DETAIL -> DetailEventBuilder()
                // EPG and EPG_NON_OTT share EpgScreenMapper here. GVPAnalyticsParser maps
                // EPG_NON_OTT to EpgListingMapper, so that event type can yield items from both
                // parsers.
                ScreenName.EPG_NON_OTT, ScreenName.EPG -> EpgScreenMapper()
                ScreenName.MY_TV -> MyContentEventBuilder()
                ScreenName.CONFIGURATION -> SettingsEventMapper()
                // downloads
                ScreenName.DOWNLOADS -> DownloadContentEvent()
                ScreenName.DOWNLOADS_FAILED -> DownloadsFailedEvent()
                ScreenName.DOWNLOADS_OPTIONS -> DownloadOptionsEvent()
                ScreenName.DOWNLOADS_RETRY -> DownloadRetryEvent()
                ScreenName.DOWNLOADS_REMOVE -> DownloadRemoveEvent()

                // CONTENTS
                ScreenName.SEASON_CHANGE -> SeasonEventBuilder()
                ScreenName.EPISODE -> ChapterEventBuilder()
                ScreenName.CONTENT_ACTIONS -> ContentEventBuilder()

                // INTERACTION
                ScreenName.MY_TV_REMOVE -> InteractionRemoveEvents()
                ScreenName.MY_TV_DETAIL -> InteractionDetailEvents()

                // SUBSCRIPTION
                ScreenName.DETAIL_SUBSCRIPTION -> SubscriptionEventBuilder()

                // tvod purchase
                ScreenName.PURCHASE_TVOD_INIT -> RentalStartEvents()
                ScreenName.PURCHASE_TVOD_ADD_TO_CART -> RentalAddToCartEvents()
                ScreenName.PURCHASE_TVOD_PAYMENT -> RentalCheckoutEvents()
                // The TVOD result branches use PurchaseOkTracker and PurchaseKoTracker, while the
                // SVOD result branches below use different classes.
                ScreenName.PURCHASE_TVOD_RESULT_OK -> PurchaseOkTracker()
                ScreenName.PURCHASE_TVOD_RESULT_KO -> PurchaseKoTracker()

                // svod purchase
                ScreenName.PURCHASE_SVOD_INIT -> SubscriptionStartEvents()
                ScreenName.PURCHASE_SVOD_ADD_TO_CART -> PurchaseAnalytics()
                ScreenName.PURCHASE_SVOD_PAYMENT -> CheckoutAnalytics()
                ScreenName.PURCHASE_SVOD_RESULT_OK -> SubscriptionPurchaseEvents()
                ScreenName.PURCHASE_SVOD_RESULT_KO -> PurchaseKoAnalytics()
                ScreenName.PURCHASE_SVOD_CANCEL -> SubscriptionCancelEvents()

                ScreenName.FILTER_OPEN -> FilterOpenEvents()
                ScreenName.FILTER -> FilterAnalytics()
                // ContentAnalytics serves all three player events, and only the string passed in
                // differs between them. PLAYER_PLAY is also mapped by SwrveAnalyticsParser, to
                // PlayEvents.
                ScreenName.PLAYER_PLAY -> ContentAnalytics("contenido_play")
                ScreenName.PLAYER_STOP -> ContentAnalytics("contenido_stop")
                ScreenName.PLAYER_ERROR -> ContentAnalytics("contenido_error")
                ScreenName.CLICK -> ContentEventMapper()
                else -> null
            }
            // The return inside the inline let exits getAnalyticsEventDataFactory itself. A null
            // factory from the else branch falls through to the warning below.
            if (factory != null) return factory
        }

        // Also reached when screenName is null; the template then prints the text null.
        warning(TAG, "[getAnalyticsEventDataFactory] Can´t found a valid AnalyticsEventDataFactory for globalEvent.eventType: $screenName")
        return null
    }

    /**
     * These overrides make the parser usable as a Logger2 itself. The warning above passes through
     * this class's warning and on to the located logger.
     */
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
