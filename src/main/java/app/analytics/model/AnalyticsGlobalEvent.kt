package app.analytics.model

import android.app.Activity
import app.analytics.model2.SettingsSection
import app.analytics.model2.TrackingEvent2
import app.list.model.ListCategory

/**
 * Every field has a default, so an event is built by naming only the sections it uses. Unset
 * sections stay null, but transactionId starts as an empty string. As a data class, equality also
 * compares the held activity.
 */
data class AnalyticsGlobalEvent(
    val eventType: ScreenName? = null, // Nullable to accommodate events without an eventType
    val activity: Activity? = null, // Optional source activity
    val content: AnalyticsGlobalContent? = null, // Optional content data
    val login: AnalyticsGlobalLogin? = null, // login data
    val search: AnalyticsGlobalSearch? = null, // search data
    val userProperties: UserProperties? = null, // user properties data
    val filterProperties: AnalyticsGlobalFilterProperties? = null, // filter properties data
    val myTVType: ListCategory? = null,
    val configurationOptionType: SettingsSection? = null,
    val actionType: TrackingEvent2? = null, // Nullable to accommodate events without an actionType
    val subscription: AnalyticsGlobalSubscription? = null, // subscription information
    val transactionId: String?="",// Optional transactionId
    val listData: AnalyticsGlobalListData? = null, // list data information
    val channel: AnalyticsGlobalChannel? = null,
)
