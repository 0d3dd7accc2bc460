/*
 * Sealed hierarchy of three singleton tracking event kinds: view, click and impression.
 */
package app.analytics.model2

sealed class TrackingEvent2 {

    object ViewEvent : TrackingEvent2()

    object ClickEvent : TrackingEvent2()

    object ImpressionEvent : TrackingEvent2()

}
