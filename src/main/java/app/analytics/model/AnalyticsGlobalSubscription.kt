/*
 * Describes a subscription offer and any error; numbers default to zero, text to empty, flags to
 * false.
 */
package app.analytics.model

data class AnalyticsGlobalSubscription(
    var id: Int = 0,
    var name: String? = "",
    var price: Float = 0f,
    var purchaseButton: Boolean = false,
    var subscribed: Boolean = false,
    var numberOfChannels: Int = 0,
    var errorCode: String? = "",
    var errorDescription: String? = "",
)
