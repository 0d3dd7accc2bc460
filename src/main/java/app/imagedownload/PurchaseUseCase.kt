package app.imagedownload

import app.gvp.error.GvpError
import app.model.detail.PurchaseItem
import arrow.core.Either
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.ProductType

/**
 * The VOD detail's purchase steps: the create step states what the chosen price buys (product type
 * and its period in seconds); the purchase itself is made with the PIN through the ItemResolver.
 */
class PurchaseUseCase(private val purchaseResolver: ItemResolver) {

    class PurchaseOffer(val productType: ProductType, val duration: Long)

    class PurchaseDone(val transactionId: String)

    fun createPurchase(item: BFFVoDItem, priceItem: PriceItem) = offer(MovieType.fromPid(item.pid), priceItem)

    fun createSeasonPurchase(season: BFFRelevantSeason, priceItem: PriceItem) = offer(MovieType.SEASON, priceItem)

    fun createEpisodePurchase(episode: BFFVoDItem, priceItem: PriceItem) = offer(MovieType.EPISODE, priceItem)

    private fun offer(type: MovieType, priceItem: PriceItem): Either<Throwable, PurchaseOffer> =
        Either.right(PurchaseOffer(ProductType.fromMovieType(type), priceItem.recurrenceDays * 86_400L))

    suspend fun executePurchase(purchase: PurchaseItem, pin: String): Either<GvpError, PurchaseDone> {
        purchase.pin = pin
        return when (val result = purchaseResolver(purchase)) {
            is LongIdTitleItem -> Either.right(PurchaseDone(result.description))
            else -> Either.left(GvpError(result.name, result.id ?: 0))
        }
    }
}
