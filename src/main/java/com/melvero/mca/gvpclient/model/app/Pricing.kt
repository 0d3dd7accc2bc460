package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRecurrenceType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.UserType

import com.melvero.mca.gvpclient.util.IdUtils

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
    private var id: Long = IdUtils.idFromString(pid)

    override fun getId(): Long {
        return id
    }

    /**
     * Overrides the value derived from pid; later changes to pid do not recompute it.
     */
    override fun setId(id: Long) {
        this.id = id
    }

    /**
     * The Double is narrowed to Float, so precision can be lost.
     */
    override fun getPrice(): Float {
        return _price.toFloat()
    }

    override fun getQuality(): QualityType {
        return QualityType.fromInt(_quality)
    }

    override fun getRecurrenceDays(): Int {
        return _recurrenceDays
    }

    /**
     * The raw string is mapped in two steps, first to QuadezoRecurrenceType and then through its int
     * value to RecurrenceType. Both mappings must agree on the int codes.
     */
    override fun getRecurrenceType(): RecurrenceType {

        return RecurrenceType.fromInt(
            QuadezoRecurrenceType.fromString(_recurrenceType).getIntValue()
        )
    }

    override fun getUserType(): UserType {
        return _userType
    }

    override fun isRecurring(): Boolean {
        return _isRecurring
    }

}
