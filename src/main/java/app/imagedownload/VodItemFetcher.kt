package app.imagedownload

import arrow.core.Either
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem

interface VodItemFetcher {
    /**
     * The left side carries a failure, the right side the item.
     */
    suspend fun fetchVodItem(id: Long): Either<Throwable, BFFVoDItem>
}
