package app.imagedownload

import app.gvp.error.GvpError
import app.model.detail.PurchaseItem
import arrow.core.Either
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.paymentType
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.ProductType

/**
 * The VOD detail's purchases, each made through the ItemResolver (PurchaseService CreatePurchase):
 * a created purchase yields its product type and the expiry the server grants (epoch seconds); a
 * purchase with the PIN yields its transaction id. A refused purchase yields the server's error.
 */
class PurchaseUseCase(private val purchaseResolver: ItemResolver) {

    class PurchaseCreated(val productType: ProductType, val duration: Long)

    class PurchaseDone(val transactionId: String)

    suspend fun createPurchase(item: BFFVoDItem, priceItem: PriceItem) =
        create(PurchaseItem(item.id, MovieType.fromPid(item.pid), item.paymentType(), priceItem))

    suspend fun createSeasonPurchase(season: BFFRelevantSeason, priceItem: PriceItem) =
        create(PurchaseItem(season.id, MovieType.SEASON, season.paymentType(), priceItem))

    suspend fun createEpisodePurchase(episode: BFFVoDItem, priceItem: PriceItem) =
        create(PurchaseItem(episode.id, MovieType.EPISODE, episode.paymentType(), priceItem))

    private suspend fun create(purchase: PurchaseItem): Either<Throwable, PurchaseCreated> =
        when (val result = purchaseResolver(purchase)) {
            is LongIdTitleItem -> Either.right(PurchaseCreated(ProductType.fromMovieType(purchase.movieType), result.timeMillis))
            else -> Either.left(GvpError(result.name, result.id ?: 0))
        }

    suspend fun executePurchase(purchase: PurchaseItem, pin: String): Either<GvpError, PurchaseDone> {
        purchase.pin = pin
        return when (val result = purchaseResolver(purchase)) {
            is LongIdTitleItem -> Either.right(PurchaseDone(result.description))
            else -> Either.left(GvpError(result.name, result.id ?: 0))
        }
    }
}
