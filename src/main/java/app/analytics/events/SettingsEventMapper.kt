/*
 * Maps a visit to a settings screen to two analytics events. The first is a screen view that
 * carries the activity; the second is an open-screen event in the "configuracion" area, built by
 * the shared builder.
 */
package app.analytics.events

import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model2.SettingsSection

class SettingsEventMapper: ExtendedEventMapper {

    private val eventFactory: OpenScreenEventBuilder

    init {
        eventFactory = OpenScreenEventBuilder()
    }

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // A null section reaches the format as null, giving "configuracion_null"; otherwise, for
        // example, INTERESTED_AREAS gives "configuracion_notifications".
        val screenNameValue = String.format("configuracion_%s", event.configurationOptionType?.sectionKey())
        val firebaseContentEvent = createEvent(screenNameValue, "configuracion")
        // The screen-view event comes first in the list, followed by the open-screen event.
        return listOf(AnalyticsEventData(screenName = screenNameValue,activity =  event.activity), firebaseContentEvent)
    }

    /**
     * The when is exhaustive over the enum, so a new section fails to compile until it gets a key
     * here.
     */
    private fun SettingsSection.sectionKey(): String {
        return when (this) {
            SettingsSection.MAIN -> "main"
            SettingsSection.PARENTAL_CONTROL_AGE_RATING -> "parentalControlAgeRating"
            SettingsSection.PARENTAL_CONTROL_CHANGE_PARENTAL_PIN -> "parentalControlChangePin"
            SettingsSection.CHANGE_PURCHASE_PIN -> "purchasePin"
            SettingsSection.CHANGE_PASSWORD -> "changePassword"
            SettingsSection.PAYMENT_METHODS -> "paymentMethods"
            SettingsSection.MANAGE_DEVICES  -> "manageDevices"
            SettingsSection.INTERESTED_AREAS -> "notifications"
            SettingsSection.CONFIGURE_AUDIO_AND_SUBTITLES -> "playback"
            SettingsSection.ABOUT -> "about"
            SettingsSection.PLAYER_QUALITY -> "playerQuality"
        }
    }

    protected  fun createEvent(screenName : String, appArea : String) : AnalyticsEventData {
        return eventFactory.buildOpenScreenEvent(screenName, appArea)
    }
}
