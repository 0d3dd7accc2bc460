/*
 * Runs the purchase check and maps its outcome to a purchase state posted on mutablePurchaseState;
 * only a permitted check posts a season offer, built from the season's id and number, the view
 * model's seriesName and the given price item.
 */
package app.catalog.season

import app.imagedownload.PurchaseCheckResult
import app.vod.detail.PurchaseViewState
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType

internal suspend fun VodDetailViewModel.onSeasonPrice(season: BFFRelevantSeason, priceItem: PriceItem) {
    // posts the purchase state that matches the purchase check result
    val result = purchaseCheckUseCase()
    // A result of none of these three kinds posts nothing.
    if (result is PurchaseCheckResult.Permitted) {
        mutablePurchaseState.postValue(PurchaseViewState.SeasonPurchaseViewState(season.id, seriesName, season.seasonNumber, CatalogItemType.SEASON, priceItem))
    } else if (result is PurchaseCheckResult.Blocked) {
        mutablePurchaseState.postValue(PurchaseViewState.PinRequiredState)
    } else if (result is PurchaseCheckResult.Failure) {
        mutablePurchaseState.postValue(PurchaseViewState.ErrorPurchaseState(result.message))
    }
}
