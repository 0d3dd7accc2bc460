/*
 * Sealed hierarchy of states a purchase flow emits to its view: objects signal dismissal, loading,
 * idle or a missing PIN; data classes carry success or error messages, the id, type and PriceItem
 * to buy for a movie, episode or season, or the series, season, episode and pricing lists the user
 * must choose from. Because the class is sealed, a when over these states is exhaustive, so adding
 * a subclass makes every such when handle it.
 */
package app.vod.detail

import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType

sealed class PurchaseViewState {

    //Purchase
    object PurchaseDismissState : PurchaseViewState()
    object PurchaseLoadingState : PurchaseViewState()
    object PurchaseIdleState : PurchaseViewState()
    /** The purchase PIN is not set up yet, so no purchase can start. */
    object PinRequiredState : PurchaseViewState()

    //Success
    data class SuccessPurchaseState(val message: String?) : PurchaseViewState()

    //Errors
    data class ErrorPurchaseState(val message: String?) : PurchaseViewState()
    /**
     * Same payload as ErrorPurchaseState; only the type differs, which lets the view tell this
     * error apart from a plain one.
     */
    data class ErrorRetryPurchaseState(val message: String?) : PurchaseViewState()

    //Data
    data class MoviePurchaseViewState(
            val id: Long,
            val title: String?,
            val catalogItemType: CatalogItemType,
            val priceItem: PriceItem
    ) : PurchaseViewState()

    /**
     * Unlike MoviePurchaseViewState, it locates the item within a series through seasonNumber and
     * orderEpisode.
     */
    data class EpisodePurchaseViewState(
            val id: Long,
            val seriesName: String?,
            val seasonNumber: Int,
            val orderEpisode: Int,
            val catalogItemType: CatalogItemType,
            val priceItem: PriceItem
    ) : PurchaseViewState()

    data class SeasonPurchaseViewState(
            val id: Long,
            val seriesName: String?,
            val seasonNumber: Int,
            val catalogItemType: CatalogItemType,
            val priceItem: PriceItem
    ) : PurchaseViewState()

    //Data to select
    data class SelectSeasonOrEpisodeViewState(
            val episodeId: Long,
            val seriesName: String?,
            val seasonNumber: Int,
            val orderEpisode: Int
    ) : PurchaseViewState()

    /**
     * pricings may be null as well as empty, and the view has to handle both cases.
     */
    data class SelectPriceForSeasonViewState(
            val seriesName: String?,
            val seasonNumber: Int,
            val pricings: List<PriceItem>?
    ) : PurchaseViewState()

    data class SelectPriceForEpisodeViewState(
            val seriesName: String?,
            val seasonNumber: Int,
            val orderEpisode: Int,
            val pricings: List<PriceItem>?
    ) : PurchaseViewState()

}
