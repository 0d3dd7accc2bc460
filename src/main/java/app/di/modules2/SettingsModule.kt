/*
 * Binds PinRepository to a new UserProgressRepository on every Koin lookup.
 */
package app.di.modules2

import app.state.PinRepository
import app.state.UserProgressRepository
import org.koin.core.module.Module
import org.koin.dsl.module

object SettingsModule : ModuleProvider {
    override fun module(): Module = module { factory<PinRepository> { UserProgressRepository() } }
}
