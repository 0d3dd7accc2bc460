/*
 * Registers the send-to-TV feature's objects with Koin: mostly shared singletons, one
 * dialog-scoped ViewModel, and per-request use cases. Nothing is built here; each definition only
 * runs when something first asks Koin for that type. The feature entry object is stored under a
 * named qualifier, so anyone who resolves it must pass that same qualifier.
 */
package app.di.modules

import app.cast.CastManager
import com.melvero.mca.go.send2tv.listeners.Send2TVCastRemoteMediaClientListener
import com.melvero.mca.go.send2tv.listeners.Send2TVConfiguration
import com.melvero.mca.go.send2tv.listeners.Send2TVConfigurationImpl
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscovering
import com.melvero.mca.go.send2tv.listeners.Send2TVDiscoveringImpl
import com.melvero.mca.go.send2tv.listeners.Send2TVError
import com.melvero.mca.go.send2tv.listeners.Send2TVErrorImpl
import com.melvero.mca.go.send2tv.listeners.Send2TVPair
import com.melvero.mca.go.send2tv.listeners.Send2TVPairImpl
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.Send2TVPairingImpl
import com.melvero.mca.go.send2tv.listeners.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.listeners.launch.Send2TVLaunchImpl
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlayImpl
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContentObserver
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContentObserverImpl
import com.melvero.mca.go.send2tv.player.Send2TVPlayerManager
import com.melvero.mca.go.send2tv.player.Send2TVPlayerManagerImpl
import com.melvero.mca.go.send2tv.send2TV
import com.melvero.mca.go.send2tv.usecases.ConfigureUseCase
import com.melvero.mca.go.send2tv.usecases.ConfigureUseCaseImpl
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCase
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCaseImpl
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCaseImpl
import com.melvero.mca.go.send2tv.usecases.IsStartOverUseCase
import com.melvero.mca.go.send2tv.usecases.IsStartOverUseCaseImpl
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteLiveContentUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteLiveContentUseCaseImpl
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteVoDContentUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteVoDContentUseCaseImpl
import com.melvero.mca.go.send2tv.view.discover.Send2TVDialogFragment
import com.melvero.mca.go.send2tv.view.discover.Send2TVDialogViewModel
import com.melvero.mca.go.send2tv.view.pairer.Send2TVPairerViewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

object Send2TVModule: ModuleProvider {
    /**
     * Each call builds a new Module definition, so registering the result twice in one Koin app
     * would declare every binding twice.
     */
    override fun module(): Module = module {

        // getQualifier() always returns QUALIFIER here, so this instance is only found by a lookup
        // that names "NAMED_SEND2TV". An unqualified lookup of the same type will not match it.
        single(getQualifier()) {
            send2TV()
        }

        // Described interfaces
        single<Send2TVError> { Send2TVErrorImpl() }
        // Each single is created once per Koin container, on first resolution, and then shared by
        // every injector.
        single<Send2TVPair> { Send2TVPairImpl() }
        single<Send2TVDiscovering> { Send2TVDiscoveringImpl() }
        single<Send2TVPairing> { Send2TVPairingImpl() }
        single<Send2TVConfiguration> { Send2TVConfigurationImpl() }
        single<Send2TVPlay> { Send2TVPlayImpl() }
        single<Send2TVLaunch> { Send2TVLaunchImpl() }

        // ViewModels
        single<Send2TVPairerViewModel> { Send2TVPairerViewModel() }

        // One listener instance is shared, so any state it keeps is seen by every component that
        // injects it.
        single<Send2TVCastRemoteMediaClientListener> { Send2TVCastRemoteMediaClientListener() }
        single<Send2TVPlayerManager> { Send2TVPlayerManagerImpl() }
        single<Send2TVPlayerContentObserver> { Send2TVPlayerContentObserverImpl() }

        // This ViewModel can only be resolved from a Koin scope qualified by
        // Send2TVDialogFragment, and each resolution creates a new one.
        scope(named<Send2TVDialogFragment>()) {
            factory { Send2TVDialogViewModel() }
        }

        // As a factory, getInstance is called on every resolution, with its argument resolved by
        // Koin from the parameter type.
        factory { CastManager.getInstance(get()) }

        // UseCases
        factory<IsAdvanceTVServiceEnabledUseCase> { IsAdvanceTVServiceEnabledUseCaseImpl() }
        // Use cases are factories, so each injection gets a fresh instance with no shared state.
        factory<ConfigureUseCase> { ConfigureUseCaseImpl() }
        factory<GetContentByIDUseCase> { GetContentByIDUseCaseImpl() }
        factory<IsStartOverUseCase> { IsStartOverUseCaseImpl() }
        factory<CanControlRemoteVoDContentUseCase> { CanControlRemoteVoDContentUseCaseImpl() }
        factory<CanControlRemoteLiveContentUseCase> { CanControlRemoteLiveContentUseCaseImpl() }
    }

    /**
     * Built once when the object is initialised, before module() can be called, so the definition
     * and its lookups use the same qualifier.
     */
    val QUALIFIER = named("NAMED_SEND2TV")

    /**
     * The declared type is nullable, but the function always returns the non-null QUALIFIER.
     */
    fun getQualifier(): Qualifier? = QUALIFIER
}
