/*
 * Deferred factory that, on each invoke, resolves a ScreenEventListener from the Koin root scope
 * reached through the given ComponentCallbacks, passing the stored qualifier and parameters;
 * nothing is cached here, so instance reuse depends on the Koin definition.
 */
package app.vod.detail

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import android.content.ComponentCallbacks
import analytics.ScreenEventListener

class KoinScopedPurchaseProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Function0<ScreenEventListener> {
    // Resolves the ScreenEventListener for the given qualifier and parameters
    override fun invoke(): ScreenEventListener {
        return callbacks.getKoin().rootScope.get(ScreenEventListener::class, qualifier, parameters)
    }
}
