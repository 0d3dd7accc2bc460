/*
 * Binds the app's configuration and settings interfaces to concrete implementations as Koin
 * singletons, so every injection of an interface returns the same object while the container
 * lives. Each instance is created lazily on first request.
 */
package app.di.modules

import app.aura.api.AppConfigHolder
import app.aura.api.AppSettings
import app.aura.api.BaseUrlConfiguration
import app.aura.api.CachedSettings
import app.aura.api.ChromecastConfiguration
import app.aura.api.ChromecastSettings
import app.aura.api.ConfigSource
import app.aura.api.DialSettings
import app.aura.api.FlagHolder
import app.aura.api.FlagSettings
import app.aura.api.GvpSession
import app.aura.api.OrderingSettings
import app.aura.api.PlaybackSettingsDelegate
import app.aura.api.SortingConfigurationImpl
import org.koin.dsl.module

object ComponentModule : ModuleProvider {
    override fun module() = module {

        single<ConfigSource> {
            AppConfigHolder()
        }

        single<BaseUrlConfiguration> {
            CachedSettings()
        }

        single<FlagHolder> { FlagSettings() }

        single<OrderingSettings> { SortingConfigurationImpl() }
        single<ChromecastSettings> { ChromecastConfiguration() }
        single<DialSettings> { PlaybackSettingsDelegate() }
        // The existing GvpSession.instance is read once, at first resolution, and later changes to
        // that property are not seen by Koin consumers.
        single<AppSettings> { GvpSession.instance }
    }
}
