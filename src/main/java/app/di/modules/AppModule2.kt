package app.di.modules

import app.login.oidc.ui.LoginOidcFragment
import app.login.oidc.LoginOidcViewModel
import app.login.oidc.LoginOidcViewModel2
import app.activation.state.ActivationViewModel
import app.activation.state.LoginViewModel
import app.activation.usecase.AuthRepository
import app.activation.usecase.AuthRepositoryImpl
import app.activation.usecase.ChangePinFirstUseUseCase
import app.activation.usecase.ChangePinFirstUseUseCaseImpl
import app.activation.usecase.LandingUsecase
import app.activation.usecase.LandingUsecaseImpl
import app.activation.usecase.LoginUsecase
import app.activation.usecase.LoginUsecaseImpl
import app.activation.usecase.RecoverPasswordUsecase
import app.activation.usecase.RecoverPasswordUsecaseImpl
import app.activation.usecase.RegistrationAutologinUsecase
import app.activation.usecase.RegistrationAutologinUsecaseImpl
import app.activation.usecase.SessionCheckUsecase
import app.activation.usecase.SessionCheckUsecaseImpl
import app.activation.usecase.SessionInitUsecase
import app.activation.usecase.SessionInitUsecaseImpl
import app.data.async.UserFetcher
import app.data.async.UserFetcherImpl
import app.init.manage.ManageInitialization
import app.init.manage.ManageInitializationImpl
import app.data.async.state.GetDefaultPinsUseCase
import app.init.manage.state.GetDefaultPinsUseCaseImpl
import com.melvero.mca.go.login.activities.LoginActivity
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object AppModule2 : ModuleProvider {

    /**
     * Each call builds a new Module from the same declarations, so definitions are not shared
     * between returned instances.
     */
    override fun module(): Module = module(moduleDeclaration = AppModuleDefinitions)

    /**
     * An object implementing Function1<Module, Unit> fits Koin's module-declaration parameter, so
     * it can be passed in place of a lambda.
     */
    object AppModuleDefinitions : Function1<Module, Unit> {
        override fun invoke(module: Module) {

            // Factories create a new instance on every get(), so SessionCheckUsecaseImpl and
            // AuthRepositoryImpl each receive their own UserFetcherImpl.
            module.factory<UserFetcher> { UserFetcherImpl() }
            module.factory<LoginUsecase> { LoginUsecaseImpl() }
            module.factory<SessionCheckUsecase> { SessionCheckUsecaseImpl(get<UserFetcher>()) }
            module.factory<AuthRepository> { AuthRepositoryImpl(get<UserFetcher>()) }
            module.factory<RecoverPasswordUsecase> { RecoverPasswordUsecaseImpl() }
            module.factory<LandingUsecase> { LandingUsecaseImpl() }
            module.factory<ChangePinFirstUseUseCase> { ChangePinFirstUseUseCaseImpl() }
            module.factory<GetDefaultPinsUseCase> { GetDefaultPinsUseCaseImpl() }
            module.factory<RegistrationAutologinUsecase> { RegistrationAutologinUsecaseImpl() }
            module.factory<SessionInitUsecase> { SessionInitUsecaseImpl() }
            module.factory<ManageInitialization> { ManageInitializationImpl() }

            // View models scoped to their screens; the boolean comes from the definition parameters
            module.scope(named<LoginActivity>()) {
                // The first definition parameter must be a Boolean; resolving without one fails
                // when the parameters are destructured.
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
                // Takes no parameters, unlike the other scoped view models.
                viewModel {
                    LoginOidcViewModel()
                }
            }

            // Keyed by the fragment type, so LoginOidcViewModel2 resolves only inside that
            // fragment's scope, not the activity's.
            module.scope(named<LoginOidcFragment>()) {
                viewModel { (flag: Boolean) ->
                    LoginOidcViewModel2(flag)
                }
            }
        }
    }
}
