package com.melvero.mca.gvpclient.model.bff

import app.gvp.util.ListStringUtils
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.ProductType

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

    val buttons: BFFButtons = BFFButtons(),

    val bars: BFFBars = BFFBars(),

    val errors: List<BFFError>? = emptyList(),

    val deviceTypes: List<String>? = emptyList(),

    val contentOrder: Int = 0,
    val isRelevant: Boolean = false,
    val descriptors: List<String>? = emptyList()
) : Item {
    // Numeric id derived from the pid
    override var id: Long = ListStringUtils.parseId(pid)
}

/**
 *
 * The movieType of the movie
 */
fun BFFVoDItem.movieType() : MovieType    { return MovieType.fromPid(pid) }


/**
 *
 * The productType of the movie
 */
fun BFFVoDItem.productType() : ProductType    { return ProductType.fromMovieType(MovieType.fromPid(pid)) }

/**
 * Derived through the movie type that the pid maps to, the same path productType() takes.
 */
fun BFFVoDItem.catalogItemType() : CatalogItemType    { return CatalogItemType.fromMovieType(
    MovieType.fromPid(pid)) }

/**
 *
 * The paymentType of the movie
 */
fun BFFVoDItem.paymentType() : PaymentType    { return PaymentType.fromInt(payment) }

/**
 * Returns true if the content is a movie type
 */
fun BFFVoDItem.isMovieType() : Boolean { return (MovieType.MOVIE == movieType()) }

/**
 * Returns true if the content is a episode type
 */
fun BFFVoDItem.isEpisodeType() : Boolean { return (MovieType.EPISODE == movieType()) }

/**
 * Returns true if the content is a series type
 */
fun BFFVoDItem.isSeriesType() : Boolean { return (MovieType.SERIES == movieType()) }

/**
 * Returns true if the content is a season type
 */
fun BFFVoDItem.isSeasonType() : Boolean { return (MovieType.SEASON == movieType()) }

/**
 * Return a String with the descriptors on it
 */
fun BFFVoDItem.getDescriptorsAsString() : String? {
    return ListStringUtils.toCommaString(descriptors)
}

/**
 *
 * Returns true if the item is DTP and any of its playback medias is DTP.
 */
fun BFFVoDItem.isDownloadable() : Boolean {
    // Only a DTP item can be downloadable. A missing playback or a null media list gives false.
    if (isDtp) {
        if (playback?.medias != null) {
            // True as soon as one media is DTP. An empty media list gives false.
            return playback?.medias!!.any { it.isDtp }
        }
    }
    return false
}
