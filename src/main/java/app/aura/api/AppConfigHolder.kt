/*
 * Holds the active GvpConfiguration and serves it, plus a Koin-injected Context and CatalogSource
 * that are resolved on first access, as a ConfigSource.
 */
package app.aura.api

import android.content.Context
import app.aura.profile.GvpConfiguration
import app.catalog3.CatalogSource
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class AppConfigHolder : ConfigSource, KoinComponent {

    private val contextLazy: Lazy<Context> = inject()
    private val playerLazy: Lazy<CatalogSource> = inject()

    var config: GvpConfiguration? = null

    /**
     * Clears the cast language on ChromecastSettings from Koin, then stores the argument, so a
     * null argument leaves no session.
     */
    override fun setPlaybackSession(gvpConfig: GvpConfiguration?) {
        get<ChromecastSettings>().castLanguage = null
        this.config = gvpConfig
    }

    override val session: GvpConfiguration?
        get() = config
    override val context: Context
        get() = contextLazy.value
    override val tokenFeatures: CatalogSource
        get() = playerLazy.value
}
