/*
 * Keeps a local cache of services and subscriptions filled from a remote source, and answers
 * catalog questions from that cache. initialize runs on the injected IO scope. It stops if the
 * cache is already initialized. Otherwise it clears the cache, fetches services, and stores each
 * service's pid and title through putAlias. Only after that does it launch a second fetch for
 * subscriptions. The query methods read the cache synchronously and do not wait for either fetch,
 * so calls made before both fetches finish see a partly filled cache.
 */
package app.catalog3

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting
import com.melvero.mca.gvpclient.model.app.Service
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.di.modules2.CoroutineModule
import app.live.schedule2.SubscriptionStore
import app.content.repository.SubscriptionSource

class CatalogRepository(
    private val remoteCatalog: SubscriptionSource,
    private val cache: SubscriptionStore
) : CatalogSource,
    KoinComponent {

    /**
     * Resolved lazily from Koin with the IO-scope qualifier on first use; both background fetches
     * run in this scope.
     */
    val ioScope: CoroutineScope by inject(CoroutineModule.ioScopeQualifier)

    /**
     * Reads the cache without checking isInitialized, so the answer reflects whatever the cache
     * holds at call time; the same holds for the three checks below.
     */
    override fun hasLiveTv(): Boolean = cache.getLocalizedAll()
        .containsValue(ServiceTypeName.LIVE_TV.value())

    override fun hasAdvancedTv(): Boolean = cache.getLocalizedAll()
        .containsValue(ServiceTypeName.ADVANCED_TV.value())

    override fun hasNPvr(): Boolean = cache.getLocalizedAll()
        .containsValue(ServiceTypeName.N_PVR.value())

    override fun hasCPvr(): Boolean = cache.getLocalizedAll()
        .containsValue(ServiceTypeName.C_PVR.value())

    override fun getHardBundleItem(): EditorialItem? = findEditorialItem(
        ServiceTypeName.AMAZON_HARD_BUNDLE
    )

    override fun isHardBundleSubscription(
        subscription: Subscription
    ): Boolean = hasServiceType(
        subscription,
        ServiceTypeName.AMAZON_HARD_BUNDLE
    )

    override fun initialize() {
        ioScope.launch {
            if (cache.isInitialized()) {
                return@launch
            }
            // Clearing before the fetch keeps entries left from before out of the data rebuilt
            // from this fetch.
            cache.clear()

            // On failure storeServices is not called, so no aliases are stored and subscriptions
            // are not fetched either.
            remoteCatalog.fetchServices().fold(
                ::logServicesFailure,
                ::storeServices
            )
        }
    }

    override fun reset() = cache.clear()

    /**
     * Returns the first key, in the map's iteration order, whose localized value equals the type's
     * value. With two keys both mapped to the LIVE_TV value, only the first is returned. Returns
     * null when the cache is not initialized, when the name is UNKNOWN, or when nothing matches.
     */
    fun findServicePid(name: ServiceTypeName): String? {
        if (!cache.isInitialized() || name == ServiceTypeName.UNKNOWN) {
            return null
        }

        val cacheServices = cache.getLocalizedAll()
            .filterValues { it == name.value() }

        return if (cacheServices.isNotEmpty()) {
            cacheServices.keys.elementAt(0)
        } else {
            null
        }
    }

    /**
     * Uses the same first-match lookup as findServicePid, but over getAll values compared with the
     * given string; an empty string returns null before the cache is read.
     */
    @VisibleForTesting
    fun findPidByTitle(title: String): String? {
        if (!cache.isInitialized() || title.isEmpty()) {
            return null
        }

        val items = cache.getAll()
            .filterValues { it == title }

        return if (items.isNotEmpty()) {
            items.keys.elementAt(0)
        } else {
            null
        }
    }

    /**
     * Returns true as soon as one dependency pid has a localized title whose alias equals the
     * type's value. Null or empty dependencies, or either empty cache map, give false, and pids
     * with no localized title are skipped. Example: for pids [p1, p2] where p1 has no localized
     * entry and p2's title aliases to the requested value, p1 is skipped and the result is true on
     * p2.
     */
    fun hasServiceType(
        subscription: Subscription,
        name: ServiceTypeName
    ): Boolean {
        // pids:
        // shouldn't be nil
        // caches should be not empty
        subscription.productDependenciesPids?.let { dependencyPids ->
            // shouldn't be empty
            if (dependencyPids.isEmpty()) {
                return false
            }
            // caches shouldn't be empty
            if (cache.getAll().isEmpty() || cache.getLocalizedAll().isEmpty()) {
                return false
            }

            for (itPid in dependencyPids) {
                val title = cache.getLocalized(itPid) ?: continue
                // it has service type
                if (cache.getAlias(title) == name.value()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Chains two lookups. The pid found for the service type is the value matched in getAll, and
     * the key found there is the subscription pid passed to getSubscription; a null at either step
     * returns null.
     */
    fun findEditorialItem(name: ServiceTypeName): EditorialItem? {
        val servicePid = findServicePid(name) ?: return null

        val subscriptionPid = findPidByTitle(servicePid) ?: return null

        return cache.getSubscription(subscriptionPid)
    }

    /**
     * Launches a coroutine separate from initialize's. It is called from storeServices once
     * aliases are stored, and calling it again refetches subscriptions without refetching
     * services.
     */
    fun refreshSubscriptions() {
        ioScope.launch {
            remoteCatalog.fetchSubscriptions().fold(
                ::logSubscriptionsFailure,
                ::storeSubscriptions
            )
        }
    }

    private fun logSubscriptionsFailure(e: Throwable) {
        val message = "[onFailureContentsAllSubscriptionsAndServicesRelations] ${e.message}"
    }

    private fun logServicesFailure(e: Throwable) {
        val message = "[onFailureGetContentsAllServices] ${e.message}"
    }

    private fun storeSubscriptions(
        subscriptions: List<Subscription>
    ) {
        // Subscriptions with null or empty dependency lists are skipped entirely. For the rest,
        // only the first dependency pid is stored with putValue, and the subscription itself is
        // stored under its own pid for getSubscription.
        subscriptions.forEach { subscription ->
            subscription.productDependenciesPids?.let { pids ->
                if (pids.isNotEmpty()) {
                    cache.putValue(subscription.pid, pids[0])
                    cache.putSubscription(subscription.pid, subscription)
                }
            }
        }
    }

    private fun storeServices(
        services: List<Service>
    ) {
        services.forEach { service ->
            cache.putAlias(service.pid, service.title)
        }
        // Subscriptions are requested only after every service alias is stored, so hasServiceType
        // and findEditorialItem have aliases to match against.
        refreshSubscriptions()
    }

    companion object {
        private val tag = CatalogRepository::class.java.simpleName
    }
}
