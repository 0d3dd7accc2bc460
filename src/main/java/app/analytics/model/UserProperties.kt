/*
 * Mutable global user properties for analytics: instanceId and country default to values imported
 * from the tracking package, user to null and firstAccess to false.
 */
package app.analytics.model

import com.melvero.mca.gvpclient.model.User
import app.analytics.tracking.countryCode
import app.analytics.tracking.twentyFive

data class UserProperties(
    var instanceId: String? = twentyFive,
    var country: String? = countryCode,
    var user: User? = null,
    var firstAccess: Boolean = false
) {
    override fun toString(): String =
        "AnalyticsGlobalUserProperties(instanceId=$instanceId, country=$country, user=$user, firstAccess=$firstAccess)"
}
