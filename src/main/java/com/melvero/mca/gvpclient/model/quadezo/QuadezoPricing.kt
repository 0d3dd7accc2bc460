/*
 * Jackson binding for one pricing entry. The price, flags, quality, days and expiry are non-null
 * primitives, while the pid, recurrence type and attributes may be null.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unrecognised JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoPricing(
        @JsonProperty("Pid")
        var pid: String?,
        @JsonProperty("PricingModelPrice")
        var pricingModelPrice: Double,
        @JsonProperty("RecurrenceType")
        var recurrenceType: String?,
        @JsonProperty("IsRecurring")
        var isRecurring: Boolean,
        @JsonProperty("Quality")
        var quality: Int,
        @JsonProperty("RecurrenceDays")
        var recurrenceDays: Int,
        @JsonProperty("AvailableUntil")
        var availableUntil: Long,
        @JsonProperty("Attributes")
        var attributes: QuadezoAttributes?
) {

}
