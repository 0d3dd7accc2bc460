/*
 * Adapts a price entry to PriceItem by keeping the raw JSON values in private fields and exposing
 * them through getters.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.UserType

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFPricing(
        val pid: String?,
        @JsonProperty("isRecurring") private val _isRecurring: Boolean,
        @JsonProperty("price") private val _price: Double,
        @JsonProperty("quality") private val _quality: Int,
        @JsonProperty("recurrenceType") private val _recurrenceType: Int,
        @JsonProperty("recurrenceDays") private val _recurrenceDays: Int
) : PriceItem {

    /**
     * Derived once from pid at construction; because it is a var, it can later differ from pid.
     */
    override var id: Long = ListStringUtils.parseId(pid)

    /**
     * Converted from the stored Double on every read, so any precision beyond Float is lost.
     */
    override val price: Float
        get() = this._price.toFloat()

    override val quality: QualityType
        get() = QualityType.fromInt(_quality)

    override val isRecurring: Boolean
        get() = this._isRecurring

    override val recurrenceDays: Int
        get() = this._recurrenceDays

    /**
     * Enum conversion runs on each access rather than during deserialization.
     */
    override val recurrenceType: RecurrenceType
        get() = RecurrenceType.fromInt(_recurrenceType)

    /**
     * Always UNKNOWN, because no constructor field feeds it.
     */
    override val userType: UserType
        get() = UserType.UNKNOWN

}
