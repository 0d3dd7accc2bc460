/*
 * Caches company producers in the injected ProducerRepository. refresh fills the repository from
 * CompanyProducerSource on the injected IO scope, but only while it holds none. getProducer and
 * isAmazonProducer read from the repository synchronously. reset clears it, so the next refresh
 * fetches again. Reads made before the launched fetch finishes see only what was already stored.
 */
package producer.cache

import arrow.core.Either

import com.melvero.mca.gvpclient.model.app.CompanyProducer

import app.di.modules2.CoroutineModule
import app.content.repository.CompanyProducerSource
import app.live.schedule2.ProducerRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Keeps the producers fetched from the remote source in the local cache.
 */
class ProducerCacheImpl(private val remoteDataSource: CompanyProducerSource,
                        private val localCache: ProducerRepository) : ProducerCache, KoinComponent {
    private val ioScope: CoroutineScope by inject(CoroutineModule.ioScopeQualifier)

    override fun reset() {
        localCache.clear()
    }

    override fun isAmazonProducer(id: Long?) : Boolean {
        // A null or negative id returns false without any lookup.
        if (id != null && id >= 0) {
            val producer = getProducer(id)
            val producerTitle = producer?.title ?: ""
            return if (producerTitle.isNotEmpty()) {
                // For example, a title of " Amazon " trims and lowercases to "amazon" and yields
                // true. An unknown producer or a blank title falls back to "" and yields false.
                producerTitle.trim().toLowerCase() == "amazon"
            } else {
                false
            }
        }
        return false
    }

    /**
     * Launches a coroutine to get all the producers when none are cached yet.
     */
    override fun refresh() {
        ioScope.launch {
            // Any cached entry at all skips the remote call, so partial data is never topped up
            // until reset.
            if (!localCache.getProducers().isNullOrEmpty()) {
                return@launch
            }
            when (val result = remoteDataSource.fetchCompanyProducers()) {
                is Either.Right -> storeProducers(result.b)
                is Either.Left -> handleError(result.a)
            }
        }
    }

    override fun getProducer(id: Long?): CompanyProducer? {
        // This is a plain lookup by id in the repository's producers; an absent entry gives null.
        return localCache.getProducers()[id]
    }

    private fun storeProducers(producers: List<CompanyProducer>) {
        producers.forEach { localCache.add(it) }
    }

    private fun handleError(it: Throwable) {

    }

    companion object {
        private val className: String = ProducerCacheImpl::class.java.simpleName
    }
}
