/*
 * Flattens a pricing entry into the app's Pricing model, replacing a null pid or recurrence type
 * with an empty string.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.app.Pricing
import com.melvero.mca.gvpclient.model.type.UserType

fun QuadezoPricing.toModel(): Pricing {
    val userTypeString = attributes?.caUserTypes?: emptyList()
    // Only the first listed user type counts. A missing or empty list gives UNKNOWN.
    val userType = when (userTypeString.isNotEmpty()) {
        true -> UserType.fromString(userTypeString[0])
        else -> UserType.UNKNOWN
    }

    return Pricing(
        pid ?: "",
        pricingModelPrice,
        recurrenceType ?: "",
        isRecurring,
        quality,
        recurrenceDays,
        availableUntil,
        userType
    )
}
