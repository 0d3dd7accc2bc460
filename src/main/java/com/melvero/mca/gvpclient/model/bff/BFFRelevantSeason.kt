/*
 * Models a relevant season from JSON with its availability window, pricings, episodes and
 * trailers, keeping payment and commercialization as raw integer codes.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.PaymentType
import app.gvp.util.ListStringUtils

/**
 * The code fields default to their UNKNOWN values and the episode and trailer lists to empty when
 * the constructor omits them. An explicit null still gives null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRelevantSeason(val pid: String?,
                             val availableFrom: Long?,
                             val availableUntil: Long?,
                             val payment: Int = PaymentType.UNKNOWN.value(),
                             val commercializationType: Int = CommercializationType.UNKNOWN.value(),
                             val pricings: List<BFFPricing>?,
                             val episodes: List<BFFVoDItem>? = emptyList(),
                             val trailers: List<BFFMedia>? = emptyList(),
                             val seasonNumber: Int) : Item {
    // Numeric id derived from the pid
    override var id: Long = ListStringUtils.parseId(pid)

}

/**
 * Converts the stored payment integer to a PaymentType again on each call.
 */
fun BFFRelevantSeason.paymentType() = PaymentType.fromInt(payment)
