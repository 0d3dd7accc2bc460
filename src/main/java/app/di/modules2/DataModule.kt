/*
 * Declares, through Koin, how the data layer's caches, sources and in-memory stores are built and
 * wired together. Each cache is made from a source that issues remote content requests and a store
 * kept in memory. Caches and sources are factories, so every lookup builds a fresh object, while
 * the stores are singles, so all cache objects of one kind share one store within a Koin context.
 * Koin resolves each get lazily when a definition is requested, so the order of declarations here
 * does not matter.
 */
package app.di.modules2

import app.catalog3.CatalogRepository
import app.catalog3.CatalogSource
import app.content.repository.CompanyProducerRepo
import app.content.repository.CompanyProducerSource
import app.content.repository.GenreRepo
import app.content.repository.GenreSource
import app.content.repository.LiveChannelRepo
import app.content.repository.LiveChannelSource
import app.content.repository.LiveScheduleRepository
import app.content.repository.LiveScheduleSource
import app.content.repository.LiveStreamRepository
import app.content.repository.LiveStreamSource
import app.content.repository.PricingRepository
import app.content.repository.PricingSource
import app.content.repository.SubscriptionAndServiceRepository
import app.content.repository.SubscriptionSource
import app.distributor.DistributorCache
import app.distributor.DistributorRepository
import app.genre.cache.GenreCache
import app.genre.cache.GenreLoader
import app.live.schedule2.DistributorMemoryStore
import app.live.schedule2.DistributorStore
import app.live.schedule2.GenreMemoryStore
import app.live.schedule2.GenreStore
import app.live.schedule2.PricingMemoryStore
import app.live.schedule2.PricingStore
import app.live.schedule2.ProducerMemoryStore
import app.live.schedule2.ProducerRepository
import app.live.schedule2.SubscriptionMemoryStore
import app.live.schedule2.SubscriptionStore
import app.pricing.cache.PricingCache
import app.pricing.cache.PricingLoader
import producer.cache.ProducerCacheImpl
import producer.cache.ProducerCache
import com.melvero.mca.gvpclient.request.quadezo.content.QuadezoContentLiveChannelChildrenSubscriptionRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveChannelsRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveStreamPidsRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllCompanyProducerRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllGenresRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllLiveChannelsCatchUpRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllLiveChannelsRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllPricingModelRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllServicesRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllSubscriptionsAndServicesRelationsRequest
import com.melvero.mca.gvpclient.request.quadezo.epg.QuadezoGetLiveSchedulesRequest
import org.koin.dsl.module

/**
 * module() builds a new Koin module on every call, and the caller must load it into a Koin context
 * before any of these definitions can be resolved.
 */
object DataModule : ModuleProvider {
    override fun module() = module {
        // Each cache pairs a source for fetching with a store for holding results. The store comes
        // from the singles below, so two GenreLoader objects built here still share the one
        // GenreMemoryStore.
        factory<GenreCache> { GenreLoader(get<GenreSource>(), get<GenreStore>()) }
        factory<ProducerCache> { ProducerCacheImpl(get<CompanyProducerSource>(), get<ProducerRepository>()) }
        factory<PricingCache> { PricingLoader(get<PricingSource>(), get<PricingStore>()) }
        factory<DistributorCache> { DistributorRepository(get<LiveChannelSource>(), get<DistributorStore>()) }
        // This binding is to CatalogSource rather than a cache type, but it is built the same way,
        // from SubscriptionSource and SubscriptionStore.
        factory<CatalogSource> { CatalogRepository(get<SubscriptionSource>(), get<SubscriptionStore>()) }
        // The request types are not declared in this module. Another module in the same Koin
        // context must declare them, or get throws when this factory runs.
        factory<GenreSource>{ GenreRepo(get<QuadezoContentsAllGenresRequest>()) }
        factory<CompanyProducerSource>{ CompanyProducerRepo(get<QuadezoContentsAllCompanyProducerRequest>()) }
        factory<PricingSource>{ PricingRepository(get<QuadezoContentsAllPricingModelRequest>()) }
        // Both arguments are resolved by their explicit type parameters, and each is passed to the
        // constructor in position.
        factory<SubscriptionSource>{
            SubscriptionAndServiceRepository(
                get<QuadezoContentsAllServicesRequest>(),
                get<QuadezoContentsAllSubscriptionsAndServicesRelationsRequest>()
            )
        }
        // Four separate request definitions are resolved here, each by its explicit type, so every
        // one of them must be resolvable before a LiveChannelRepo can be built.
        factory<LiveChannelSource>{
            LiveChannelRepo(
                get<QuadezoContentsAllLiveChannelsRequest>(),
                get<QuadezoContentsLiveChannelsRequest>(),
                get<QuadezoContentsAllLiveChannelsCatchUpRequest>(),
                get<QuadezoContentLiveChannelChildrenSubscriptionRequest>()
            )
        }
        // Unlike the other sources, this one and the schedule source below are not wrapped by a
        // cache in this module, so callers receive the repository itself.
        factory<LiveStreamSource>{ LiveStreamRepository(get<QuadezoContentsLiveStreamPidsRequest>()) }
        factory<LiveScheduleSource>{ LiveScheduleRepository(get<QuadezoGetLiveSchedulesRequest>(), get<QuadezoContentsLiveRequest>()) }


        // single creates one instance per Koin context, on first request. Every factory above that
        // asks for this store type gets that same object, so all cache instances of a kind share
        // it.
        single<GenreStore>{ GenreMemoryStore() }
        single<ProducerRepository>{ ProducerMemoryStore() }
        single<PricingStore>{ PricingMemoryStore() }
        single<DistributorStore>{ DistributorMemoryStore() }
        single<SubscriptionStore>{ SubscriptionMemoryStore() }
    }
}
