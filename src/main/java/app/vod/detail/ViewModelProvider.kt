/*
 * Deferred factory: each invoke uses Koin's getViewModel to resolve a VodDetailViewModel in the
 * given scope, stored in the owner's ViewModelStore, with the stored qualifier and parameters. The
 * return type is only ViewModel, so callers must cast.
 */
package app.vod.detail

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.catalog.season.VodDetailViewModel

class ViewModelProvider(
        private val scope: Scope,
        private val owner: LifecycleOwner,
        private val qualifier: Qualifier?,
        private val function: ParametersDefinition?
) : Function0<ViewModel> {
    // Obtains the VodDetailViewModel from the scope for the given owner
    override fun invoke(): ViewModel {
        return scope.getViewModel(owner, VodDetailViewModel::class, qualifier, function)
    }
}
