package app.catalog.season

import android.content.Context

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.catalogItemType
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.ProductType

import androidx.lifecycle.MutableLiveData

import app.vod.detail.PurchaseViewState
import app.catalog.usecase.ItemTextResolver
import app.imagedownload.PurchaseCheckResult
import app.catalog.usecase.PurchaseCheckUseCase
import app.catalog.usecase.PurchaseDeclined
import app.catalog.usecase.PurchaseFailed
import app.catalog.usecase.PurchaseSucceeded
import app.catalog.usecase.PurchaseUnavailable
import app.catalog.usecase.PurchaseUseCase
import app.common.ui.showToast
import app.model.detail.PurchaseItem
import app.ui.base.BaseViewModel

import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class VodDetailViewModel : BaseViewModel<PurchaseViewState>(), KoinComponent {

    private val purchaseUseCase: PurchaseUseCase by inject()
    private val itemTextResolver: ItemTextResolver by inject()
    private val purchaseCheckUseCase: PurchaseCheckUseCase by inject()

    private val mutableState: MutableLiveData<PurchaseViewState> = MutableLiveData()

    /**
     * Both default to "-1" and are sent as-is in episode purchase states if setParams was never
     * called.
     */
    private var seasonNumber: String = "-1"
    private var seriesName: String = "-1"

    /**
     * Call before episodePurchaseLoad, which reads these values when the check completes.
     */
    fun setParams(seasonNumber: String,
                  seriesName: String
    ) {
        this.seasonNumber = seasonNumber
        this.seriesName = seriesName
    }

    fun productPurchaseLoad(item: BFFVoDItem, priceItem: PriceItem) {
        launch {
            // postValue can be called from any thread; if several values are posted before the
            // main thread runs, observers see only the last one.
            when (val result = purchaseCheckUseCase()) {
                is PurchaseCheckResult.Allowed -> mutableState.postValue(
                        PurchaseViewState.ProductPurchase(item.id, item.title, item.catalogItemType(), priceItem)
                )
                is PurchaseCheckResult.Denied -> mutableState.postValue(PurchaseViewState.Denied)
                is PurchaseCheckResult.Error -> mutableState.postValue(PurchaseViewState.Error(result.message))
            }
        }
    }

    fun episodePurchaseLoad(item: BFFVoDItem, priceItem: PriceItem) {
        launch {
            // Unlike productPurchaseLoad, the item type is always EPISODE here, whatever the item
            // itself reports.
            when (val result = purchaseCheckUseCase()) {
                is PurchaseCheckResult.Allowed -> mutableState.postValue(
                        PurchaseViewState.EpisodePurchase(item.id, seriesName, seasonNumber, item.contentOrder,
                                CatalogItemType.EPISODE, priceItem)
                )
                is PurchaseCheckResult.Denied -> mutableState.postValue(PurchaseViewState.Denied)
                is PurchaseCheckResult.Error -> mutableState.postValue(PurchaseViewState.Error(result.message))
            }
        }
    }

    fun movieLoad(productItem: PurchaseItem, pin: String?) {
        launch {
            // Sets the pin on the caller's PurchaseItem object itself; a null pin is stored too.
            productItem.pin = pin
            when (val result = purchaseUseCase.purchase(productItem)) {
                is PurchaseSucceeded -> {
                    // Overloads are picked by argument count and type: a ProductType first
                    // argument selects the first overload, two other arguments the second. On
                    // success no view state is posted.
                    onPurchaseResult(ProductType.fromMovieType(productItem.movieType), result.price)
                    onPurchaseResult(productItem.contentId, result.transactionId)
                }
                is PurchaseDeclined -> {
                    // The view state is posted before the outcome is reported, for each
                    // non-success result.
                    mutableState.postValue(PurchaseViewState.Declined(result.message))
                    onPurchaseResult(productItem.contentId, result.code, result.message)
                }
                is PurchaseFailed -> {
                    mutableState.postValue(PurchaseViewState.Error(result.message))
                    onPurchaseResult(productItem.contentId, result.code, result.message)
                }
                is PurchaseUnavailable -> {
                    mutableState.postValue(PurchaseViewState.Unavailable)
                    onPurchaseResult(productItem.contentId, result.code, result.message)
                }
            }
        }
    }

    fun toast(item: BFFVoDItem) {
        launch {
            val text = itemTextResolver.resolve(item)
            // The Context is resolved from Koin on each call, after the text is resolved.
            showToast(get<Context>(), text)
        }
    }

    private fun onPurchaseResult(productType: ProductType, price: Any?) {
    }

    private fun onPurchaseResult(contentId: Any?, transactionId: Any?) {
    }

    private fun onPurchaseResult(contentId: Any?, code: Any?, message: String) {
    }
}
