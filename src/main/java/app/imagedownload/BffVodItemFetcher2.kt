/*
 * Loads a BFFVoDItem by numeric id through a BFFRepository obtained from Koin, and hands back
 * either the item or the error as an Either.
 */
package app.imagedownload

import app.di.modules.BffRepositoryModule
import arrow.core.Either
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.request.bff.BFFRepository
import com.melvero.mca.gvpclient.request.bff.BFFRepositoryType
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

/**
 * Class used to fetch a BFFVoDItem for a given media item
 */
class BffVodItemFetcher2 : KoinComponent , VodItemLoader{

    /**
     * Resolved lazily on first use, with the data and type values looked up in Koin under the
     * BffRepositoryModule keys and passed as parameters.
     */
    private val repository by inject<BFFRepository> {
        parametersOf(
                get<String>(BffRepositoryModule.repositoryDataKey),
                get<BFFRepositoryType>(BffRepositoryModule.repositoryTypeKey))
    }

    override suspend fun loadVodItem(itemId: Long): Either<Throwable, BFFVoDItem> {
        // The id is sent as its decimal text, so 42 becomes "42".
        return repository.getDetailLite("$itemId").attempt().suspended()
    }

}
