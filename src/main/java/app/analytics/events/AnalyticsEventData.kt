/*
 * Holds one outgoing analytics event; every field is optional, so each value fills only the fields
 * its event needs.
 */
package app.analytics.events

import android.app.Activity
import app.analytics.purchase.PurchaseInAppData

data class AnalyticsEventData(
    val eventName: String? = null,
    val params: Map<String, Any?>? = null,
    val userId: String? = null,
    val screenName: String? = null,
    val activity: Activity? = null,
    val userProperties: Map<String, Any?>? = null,
    val purchaseInApp: PurchaseInAppData? = null)
