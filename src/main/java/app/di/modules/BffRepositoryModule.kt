/*
 * Sets up the Koin definitions behind the content-detail screen: a repository type, a data string
 * derived from that type, fetcher, loader and card factories, and a detail view model tied to the
 * fragment's scope. The data string is resolved lazily from the type binding, so that binding
 * decides whether consumers get bundled JSON text or a service base URL.
 */
package app.di.modules

import android.content.Context
import app.aura.api.CIConfig
import app.imagedownload.BffVodItemFetcher
import app.imagedownload.BffVodItemFetcher2
import app.imagedownload.VodItemFetcher
import app.imagedownload.VodItemLoader
import app.catalog.season.VodDetailViewModel
import app.ui.card.CardFactory
import app.vod.detail.VodDetailFragment
import com.melvero.mca.gvpclient.request.bff.BFFRepositoryType
import com.melvero.mca.gvpclient.request.bff.isMock
import app.util.readAsset
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

object BffRepositoryModule : ModuleProvider {
    @JvmField
    val classQualifier = named<VodDetailViewModel>()
    @JvmField
    val repositoryTypeKey = named("NAMED_BFFREPOSITORY_TYPE")
    @JvmField
    val repositoryDataKey = named("NAMED_BFFREPOSITORY_DATA")

    override fun module() = module {
        single<BFFRepositoryType>(repositoryTypeKey) {
            BFFRepositoryType.REAL
        }
        single<String>(repositoryDataKey) {
            // Resolved once on first request: a mock type yields the bundled asset's text,
            // otherwise the configured URL, or the fixed fallback when that setting is empty.
            when (get<BFFRepositoryType>(repositoryTypeKey).isMock()) {
                true ->
                    readAsset(get<Context>(), "bff/content-detail-lite-movie.json")
                false ->
                    CIConfig.BFF_URL.ifEmpty { "https://content-cdn.example/service" }
            }
        }
        // Factory definitions create a new instance on every injection.
        factory<VodItemFetcher> { BffVodItemFetcher() }
        factory<VodItemLoader> { BffVodItemFetcher2() }
        // The view model resolves only inside a VodDetailFragment scope and under classQualifier,
        // and its parameters are read by position, so callers must pass them in constructor order.
        scope(named<VodDetailFragment>()) {
            // Built from the four values the caller passes as parameters
            viewModel(classQualifier) { params ->
                VodDetailViewModel(
                    params.component1(),
                    params.component2(),
                    params.component3(),
                    params.component4(),
                )
            }
        }
        factory<CardFactory> {
            // The single constructor argument is looked up from the graph by its type.
            CardFactory(get())
        }


    }
}
