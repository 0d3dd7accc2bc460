package app.di.modules

import app.cast.request.ChannelByIdRequester
import app.cast.request.LoginRequester
import app.cast.request.PinRequester
import app.cast.request.ResetPinByCredentialsUseCaseImpl
import app.cast.request.ResetPinByMailUseCaseImpl
import app.cast.request.ResetPinByUserPasswordUseCaseImpl
import app.channels.lookup.ChannelLookup
import app.channels.lookup.LoginInputValidator
import com.melvero.mca.go.pin.activities.ResetPinActivity
import login.viewmodel.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal object RepositoryModule : ModuleProvider {

    /**
     * Injection sites must pass this same qualifier to resolve the LoginViewModel definition
     * below.
     */
    @JvmField
    val attemptCounterClass = TypeQualifier(LoginViewModel::class)

    override fun module(): Module = module {

        // Factories build a new instance on every injection.
        factory<ChannelLookup> {
            LoginInputValidator()
        }

        factory<LoginRequester> {
            ResetPinByUserPasswordUseCaseImpl()
        }

        factory<ChannelByIdRequester> {
            ResetPinByMailUseCaseImpl()
        }

        factory<PinRequester> {
            ResetPinByCredentialsUseCaseImpl()
        }

        // The reset-PIN screen and its fragments get it from the activity's view models (root scope).
        // The view model is built from a parameter given at injection, so callers must pass
        // failedAttempts as an Int.
        viewModel<LoginViewModel>(qualifier = attemptCounterClass) { (failedAttempts: Int) -> LoginViewModel(failedAttempts) }

    }

}
