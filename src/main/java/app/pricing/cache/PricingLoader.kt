/*
 * Turns pricing ids into Pricing objects by looking them up in an in-memory store, and fills that
 * store from a remote source on a background IO coroutine. Lookups read only the store, so they
 * give null until the load started by clear has finished. reset empties the store, so a later
 * clear fetches again.
 */
package app.pricing.cache

import app.content.repository.PricingSource
import app.live.schedule2.PricingStore
import app.di.modules2.CoroutineModule
import app.gvp.util.ListStringUtils
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Pricing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class PricingLoader(private val pricingService: PricingSource, private val pricingCache: PricingStore) :
    PricingCache, KoinComponent {
    private val ioScope: CoroutineScope by inject(qualifier = CoroutineModule.ioScopeQualifier)

    override fun reset() = pricingCache.clear()

    override fun pricings(pricingIds: List<String>?): List<Pricing>? {
        // Gives null, not an empty list, when no ids are passed or the store is empty; a filled
        // store that matches none of the ids gives an empty list instead.
        if(pricingIds.isNullOrEmpty() || pricingCache.pricing.isNullOrEmpty()) {
            return null
        }
        val pricing:MutableList<Pricing> = mutableListOf()
        for(pricingId in pricingIds) {
            // Each string id is parsed with ListStringUtils.parseId, and misses are skipped while
            // input order is kept. For example, ids "3" and "7" with only 3 stored give a one-item
            // list.
            pricingCache.pricing.get(ListStringUtils.parseId(pricingId))?.let { p ->
                pricing.add(p)
            }
        }

        return pricing
    }

    // Loads all pricings once, unless the store already holds some.
    override fun clear() {
        ioScope.launch {
            if (pricingCache.pricing.isNotEmpty()) {
                return@launch
            }

            // Left carries the failure as a Throwable and Right carries the fetched list.
            when (val result = pricingService.fetchPricing()) {
                is Either.Right -> cachePricing(result.b)
                is Either.Left -> logFailure(result.a)
            }
        }
    }

    private fun cachePricing(items: List<Pricing>) {
        items.forEach { item ->
            pricingCache.add(item)
        }
    }

    private fun logFailure(throwable: Throwable) {
    }

    companion object {
        private val TAG: String = PricingLoader::class.java.simpleName
    }

}
