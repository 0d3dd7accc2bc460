package com.melvero.mca.gvpclient.model.bff

import app.gvp.core.data.util.ConfigProvider
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.PaymentType

/**
 * Unknown JSON fields are skipped rather than failing the parse, so new server fields do not break
 * this model. The id is declared in the class body, so equals, hashCode, toString and copy ignore
 * it; copy recomputes it from pid and drops any value assigned later.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFVoDItem(
    val requestId: String? = "",
    val pid: String? = "",

    val title: String? = "",
    val description: String? = "",
    val duration: Int = 0,
    val isDtp: Boolean = false,
    val commercializationType: Int = CommercializationType.UNKNOWN.value(),
    val year: Int = 0,
    val availableFrom: Long?,
    val availableUntil: Long?,
    val releaseDate: Long?,
    val distributor: String?,
    val actors: List<String>? = emptyList(),
    val directors: List<String>? = emptyList(),
    val producer: BFFProducer?,
    val ageRating: BFFAgeRating?,
    val genres: List<String>? = emptyList(),
    val pricings: List<BFFPricing>?,
    val tags: BFFTags?,
    val subscriptions: List<BFFSubscription>?,

    val show7dAgreement: Boolean = false,
    val payment: Int = PaymentType.UNKNOWN.value(),

    val related: List<BFFRelated>? = emptyList(),

    val image: BFFImage?,
    val rights: BFFRight?,
    val playback: BFFPlayback?,
    val seasons: List<BFFSeason>?,
    val relevantSeason: BFFRelevantSeason?,
    val mileMexUrl: String?,
    val trailers: List<BFFMedia>? = emptyList(),

    val buttons: BFFButtons? = BFFButtons(),

    val bars: BFFBars? = BFFBars(),

    val errors: List<BFFError>? = emptyList(),

    val deviceTypes: List<String>? = emptyList(),

    val contentOrder: Int = 0,
    val isRelevant: Boolean = false,
    val descriptors: List<String>? = emptyList()
) : Item {
    // Numeric id derived from the pid
    override var id: Long = ConfigProvider.parseId(pid)
}
