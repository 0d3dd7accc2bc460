/*
 * Deferred factory that, on each invoke, resolves a CardFactory from the Koin root scope reached
 * through the given ComponentCallbacks, with the stored qualifier and parameters; nothing is
 * cached here, so reuse depends on the Koin definition.
 */
package app.vod.detail

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import android.content.ComponentCallbacks
import app.ui.card.CardFactory

class KoinScopedServiceProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Function0<CardFactory> {
    // Resolves the CardFactory for the given qualifier and parameters
    override fun invoke(): CardFactory {
        return callbacks.getKoin().rootScope.get(CardFactory::class, qualifier, parameters)
    }
}
