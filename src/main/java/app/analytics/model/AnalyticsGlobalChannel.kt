/*
 * Holds an optional channel and a navigation type that defaults to "grid".
 */
package app.analytics.model

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

data class AnalyticsGlobalChannel(
    val channel: QuadezoChannel? = null,
    val navigationType: String? = "grid"
)
