/*
 * Registers the app's dependency bindings with Koin: plain factories that map interface types to
 * implementations, and view models bound to the scope of particular activities and a fragment.
 * AppModule2.module() builds a Koin Module and hands it AppModuleDefinitions, whose invoke
 * performs every registration on that module. Factory lambdas resolve their own dependencies
 * through get() when they run. Scoped view models can only be obtained from the matching screen
 * scope, and three of them also need a Boolean definition parameter supplied by the caller.
 */
package app.di.modules

import app.login.oidc.ui.LoginOidcFragment
import app.login.oidc.LoginOidcViewModel
import app.login.oidc.LoginOidcViewModel2
import app.activation.state.ActivationViewModel
import app.activation.state.LoginViewModel
import app.activation.usecase.AuthRepository
import app.activation.usecase.ChangePinFirstUseUseCase
import app.activation.usecase.ConfirmationCallback
import app.activation.usecase.CredentialsSink
import app.activation.usecase.ItemAction
import app.activation.usecase.LandingUsecase
import app.activation.usecase.LoginUsecaseImpl
import app.activation.usecase.MessageAction
import app.activation.usecase.RecoverPasswordUsecaseImpl
import app.activation.usecase.RegistrationAutologinViewModel
import app.activation.usecase.ResultCallback2
import app.activation.usecase.SessionCheckUsecaseImpl
import app.activation.usecase.SessionInitViewModel
import app.activation.usecase.StateAction
import app.activation.usecase.ToggleCallback
import app.activation.usecase.ToggleSink
import app.data.async.GetUserUseCase
import app.data.async.UserFetcher
import app.init.manage.ManageInitializationImpl
import app.init.manage.PlaybackCallbacks
import app.data.async.state.ActionHandler
import app.data.async.state.GetDefaultPinsUseCase
import com.melvero.mca.go.login.activities.LoginActivity
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object AppModule2 : ModuleProvider {

    /**
     * Each call builds a fresh Module, so callers should call this once and keep the result.
     */
    override fun module(): Module = module(moduleDeclaration = AppModuleDefinitions)

    /**
     * Implementing Function1<Module, Unit> lets this object be passed where Koin expects a
     * Module.() -> Unit declaration block.
     */
    object AppModuleDefinitions : Function1<Module, Unit> {
        override fun invoke(module: Module) {

            // Factories create a new instance on every get().
            module.factory<UserFetcher> { GetUserUseCase() }
            // get() resolves the constructor argument by its inferred parameter type; if no
            // binding for that type is registered, the failure surfaces only when this factory
            // runs.
            module.factory<CredentialsSink> { LoginUsecaseImpl(get()) }
            module.factory<ToggleCallback> { SessionCheckUsecaseImpl() }
            module.factory<ResultCallback2> { AuthRepository() }
            module.factory<ToggleSink> { RecoverPasswordUsecaseImpl() }
            module.factory<MessageAction> { LandingUsecase() }
            module.factory<ConfirmationCallback> { ChangePinFirstUseUseCase() }
            module.factory<ActionHandler> { GetDefaultPinsUseCase() }
            module.factory<StateAction> { RegistrationAutologinViewModel() }
            // Same lookup as the login factory: its argument type must be registered in some
            // loaded module.
            module.factory<ItemAction> { SessionInitViewModel(get()) }
            module.factory<PlaybackCallbacks> { ManageInitializationImpl() }

            // View models scoped to their screens; the boolean comes from the definition parameters
            module.scope(named<LoginActivity>()) {
                // Destructuring reads the first definition parameter as a Boolean, so the caller
                // must pass it with parametersOf when resolving from this scope, otherwise
                // resolution fails.
                viewModel { (flag: Boolean) ->
                    LoginViewModel(flag)
                }
            }
            module.scope(named<SplashActivity>()) {
                viewModel { (flag: Boolean) ->
                    ActivationViewModel(flag)
                }
            }
            module.scope(named<LoginOidcActivity>()) {
                // Takes no definition parameters, so it resolves without parametersOf.
                viewModel {
                    LoginOidcViewModel()
                }
            }

            module.scope(named<LoginOidcFragment>()) {
                // Same Boolean-parameter requirement as the activity-scoped view models, here tied
                // to the fragment's scope.
                viewModel { (flag: Boolean) ->
                    LoginOidcViewModel2(flag)
                }
            }
        }
    }
}
