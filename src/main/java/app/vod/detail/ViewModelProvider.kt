package app.vod.detail

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.catalog.season.VodDetailViewModel

/**
 * The declared result is the general ViewModel, but VodDetailViewModel is always requested, so
 * callers must cast to use its members.
 */
class ViewModelProvider(
        private val scope: i.c.b.l.a,
        private val owner: LifecycleOwner,
        private val qualifier: i.c.b.j.a?,
        private val function: (() -> Any?)?
) : Function0<ViewModel> {
    // Obtains the VodDetailViewModel from the scope for the given owner
    override fun invoke(): ViewModel {
        return i.c.a.d.e.a.b.a(scope, owner, VodDetailViewModel::class, qualifier, function)
    }
}
