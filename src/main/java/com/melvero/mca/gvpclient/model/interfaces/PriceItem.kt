package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.UserType

/**
 * A price of an item (a pricing model): amount, quality, recurrence and the users it is for.
 */
interface PriceItem : Item {
    val price: Float
    val quality: QualityType
    val isRecurring: Boolean
    val recurrenceDays: Int
    val recurrenceType: RecurrenceType
    val userType: UserType
}
