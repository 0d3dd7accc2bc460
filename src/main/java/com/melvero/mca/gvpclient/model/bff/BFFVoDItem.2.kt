package com.melvero.mca.gvpclient.model.bff

import app.core.common.util.text.ConfigProvider
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType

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
    return ConfigProvider.toCommaString(descriptors)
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
