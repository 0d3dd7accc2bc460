package app.vod.detail

import android.content.ComponentCallbacks
import analytics.ScreenEventListener

/**
 * No instance is kept, so each invoke call performs a fresh lookup using the same qualifier and
 * parameters.
 */
class KoinScopedPurchaseProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: i.c.b.j.a?,
        private val parameters: (() -> Any?)?
) : Function0<ScreenEventListener> {
    // Resolves the ScreenEventListener for the given qualifier and parameters
    override fun invoke(): ScreenEventListener {
        return i.c.a.b.a.a.a(callbacks).c().a(ScreenEventListener::class, qualifier, parameters)
    }
}
