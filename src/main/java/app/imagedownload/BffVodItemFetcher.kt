/*
 * Fetches one VoD item's detail from a BFF repository taken from Koin, returning the item or the
 * failure as an Either. The repository is built lazily on the first fetch and reused for every
 * later id.
 */
package app.imagedownload

import app.di.modules.BffRepositoryModule.repositoryDataKey
import app.di.modules.BffRepositoryModule.repositoryTypeKey
import arrow.core.Either
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.request.bff.BFFRepository
import com.melvero.mca.gvpclient.request.bff.BFFRepositoryType
import org.koin.core.KoinComponent
import org.koin.core.parameter.parametersOf

class BffVodItemFetcher : VodItemFetcher, KoinComponent {

    /**
     * Both constructor parameters come from qualified Koin bindings, which must exist by the first
     * fetch.
     */
    private val bffRepository: BFFRepository by lazy {
        getKoin().rootScope.get<BFFRepository>() {
            parametersOf(
                getKoin().rootScope.get<String>(qualifier= repositoryDataKey),
                getKoin().rootScope.get<BFFRepositoryType>(qualifier = repositoryTypeKey)
            )
        }
    }

    override suspend fun fetchVodItem(id: Long): Either<Throwable, BFFVoDItem> {

        // The id is passed as its decimal string. Exceptions thrown by getDetail itself are not caught
        // here and reach the caller.
        val result = getRepository().getDetail(id.toString())
        // Failures while running become a Left.
        return result.attempt().suspended()


    }

    private fun getRepository(): BFFRepository {
        return bffRepository
    }
}
