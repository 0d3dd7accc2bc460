/*
 * Builds a Koin module that binds interfaces to concrete implementations, each as a factory, so
 * every lookup creates a new instance. Three bindings resolve their constructor argument from the
 * container with get(), matched by the expected type. The view models sit inside scopes named
 * after the screen types that use them, so they resolve only from those scopes. Both detail
 * screens register the same view model binding, each taking its argument from parameters supplied
 * at lookup.
 */
package app.di.modules

import api.callback.AuraManagerImpl
import api.callback.RequestListener2
import app.aura.details.ItemDetailDialog
import app.aura.details.LiveDetailFragment
import app.aura.usecase.AuraAuthenticationUseCaseImpl
import app.aura.usecase.AuraDetailUseCase
import app.aura.usecase.AuraMileMexUseCase
import app.aura.usecase.AuraSeriesDetailUseCaseImpl
import app.aura.usecase.CatalogItemConverter
import app.aura.usecase.CatalogItemLabeler
import app.aura.usecase.CatalogItemMapper
import app.aura.usecase.KoinUseCase
import app.aura.usecase.LiveDetailUseCaseImpl
import app.aura.usecase.ScheduleFetcher
import app.aura.usecase.ScheduleSource
import app.aura.usecase.ScheduleStateResolver
import app.aura.usecase.SetAuraFTUCompletedUseCaseImpl
import app.aura.usecase.UserDataUseCaseImpl
import app.aura.viewmodel.AuraDetailsViewModel
import app.aura.viewmodel.AuraViewModel
import app.config2.AuraConfigFactory
import app.data.async.source.AuraFtuCheck
import app.data.async.source.ItemFetcher
import app.speech.AuraRequestBuilder
import app.speech.SpeechInput
import com.melvero.mca.go.aura.activities.AuraActivity
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object AppModule : ModuleProvider {

    /**
     * Being an expression body, each call to module() builds a new Module object rather than
     * returning a cached one.
     */
    override fun module(): Module =

        module {

            factory<SpeechInput> {
                SpeechInput(get())
            }

            factory<AuraRequestBuilder> {
                AuraRequestBuilder(get())
            }

            factory<RequestListener2> {
                // Each RequestListener2 lookup creates a new AuraConfigFactory from an injected
                // dependency and runs buildConfiguration again before passing the result to
                // AuraManagerImpl.
                AuraManagerImpl(AuraConfigFactory(get()).buildConfiguration())
            }

            factory<ItemFetcher> {
                AuraFtuCheck()
            }

            factory<KoinUseCase> {
                SetAuraFTUCompletedUseCaseImpl()
            }

            factory<ScheduleSource> {
                UserDataUseCaseImpl()
            }

            factory<CatalogItemMapper> {
                AuraDetailUseCase()
            }

            factory<CatalogItemConverter> {
                AuraSeriesDetailUseCaseImpl()
            }

            factory<ScheduleStateResolver> {
                LiveDetailUseCaseImpl()
            }

            factory<CatalogItemLabeler> {
                AuraMileMexUseCase()
            }

            factory<ScheduleFetcher> {
                AuraAuthenticationUseCaseImpl()
            }

            // Definitions in this block are only visible from a scope with this qualifier, not
            // from the root container.
            scope(named<AuraActivity>()) {

                factory<AuraViewModel> {
                    AuraViewModel()
                }
            }

            // Resolving this view model needs at least one parameter, since component1() reads the
            // first one passed at lookup.
            scope(named<ItemDetailDialog>()) {

                factory<AuraDetailsViewModel> { parameters ->
                    AuraDetailsViewModel(parameters.component1())
                }
            }

            // This duplicates the dialog binding, but the two live in separately named scopes, so
            // they do not clash.
            scope(named<LiveDetailFragment>()) {

                factory<AuraDetailsViewModel> { parameters ->
                    AuraDetailsViewModel(parameters.component1())
                }
            }
        }
}
