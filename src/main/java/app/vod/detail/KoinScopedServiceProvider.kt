package app.vod.detail

import android.content.ComponentCallbacks
import app.ui.card.CardFactory

/**
 * Nothing is cached here, so every invoke call repeats the lookup with the stored qualifier and
 * parameters.
 */
class KoinScopedServiceProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: i.c.b.j.a?,
        private val parameters: (() -> Any?)?
) : Function0<CardFactory> {
    // Resolves the CardFactory for the given qualifier and parameters
    override fun invoke(): CardFactory {
        return i.c.a.b.a.a.a(callbacks).c().a(CardFactory::class, qualifier, parameters)
    }
}
