package app.catalog.season

import app.imagedownload.PurchaseCheckResult
import app.vod.detail.PurchaseViewState
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType

internal suspend fun VodDetailViewModel.onSeasonPrice(season: BFFRelevantSeason, priceItem: PriceItem) {
    // posts the purchase state that matches the purchase check result
    val result = getPurchaseProvider().invoke()
    // Only these three results post a state; any other result posts nothing, so observers keep the
    // previous state. The season state carries the view model's seriesName.
    if (result is PurchaseCheckResult.Allowed) {
        mutableState.postValue(PurchaseViewState.SeasonPurchaseState(season.id, seriesName, season.seasonNumber, CatalogItemType.SEASON, priceItem))
    } else if (result is PurchaseCheckResult.Dismissed) {
        mutableState.postValue(PurchaseViewState.PurchaseDismissState)
    } else if (result is PurchaseCheckResult.Failed) {
        mutableState.postValue(PurchaseViewState.ErrorPurchaseState(result.error))
    }
}
