package app.imagedownload

import arrow.core.Either
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem

interface VodItemLoader {
    /**
     * Same contract: failure on the left, loaded item on the right.
     */
    suspend fun loadVodItem(itemId: Long): Either<Throwable, BFFVoDItem>
}
