package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRecurrenceType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.UserType

import app.gvp.util.ListStringUtils

data class Pricing(

    @JvmField var pid: String,

    var _price: Double,

    var _recurrenceType: String,

    var _isRecurring: Boolean,

    var _quality: Int,

    var _recurrenceDays: Int,

    var availableUntil: Long,

    var _userType: UserType

): PriceItem {

    // Derived from the pid; not part of equals/hashCode.
    /**
     * Can be overridden; later changes to pid do not recompute it.
     */
    override var id: Long = ListStringUtils.parseId(pid)

    /**
     * The Double is narrowed to Float, so precision can be lost.
     */
    override val price: Float get() {
        return _price.toFloat()
    }

    override val quality: QualityType get() {
        return QualityType.fromInt(_quality)
    }

    override val recurrenceDays: Int get() {
        return _recurrenceDays
    }

    /**
     * The raw string is mapped in two steps, first to QuadezoRecurrenceType and then through its int
     * value to RecurrenceType. Both mappings must agree on the int codes.
     */
    override val recurrenceType: RecurrenceType get() {

        return RecurrenceType.fromInt(
            QuadezoRecurrenceType.fromString(_recurrenceType).getIntValue()
        )
    }

    override val userType: UserType get() {
        return _userType
    }

    override val isRecurring: Boolean get() {
        return _isRecurring
    }

}
