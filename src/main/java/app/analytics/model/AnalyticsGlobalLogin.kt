/*
 * Carries login details; each text field defaults to an empty string, not null.
 */
package app.analytics.model

data class AnalyticsGlobalLogin(
    var userId: String? = "",
    var subscriptionsFilter: String? = "",
    var method: String? = "",
    var errorCode: String? = "",
    var errorDescription: String? = "",
)
