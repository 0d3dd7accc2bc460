/*
 * Registers two named Boolean override flags as singletons, both fixed to false, and consumers
 * look them up through these public qualifiers.
 */
package app.di.modules

import org.koin.core.qualifier.named
import org.koin.dsl.module

object FeatureOverrideModule : ModuleProvider {
    @JvmField
    val techEventsBlockedOverrideKey =
        named("NAMED_TECH_EVENTS_BLOCKED_OVERRIDE_ENABLED")
    @JvmField
    val blackoutOverrideKey =
        named("NAMED_BLACKOUT_OVERRIDE_ENABLED")


    override fun module() = module {
        single<Boolean>(techEventsBlockedOverrideKey) { false }
        single<Boolean>(blackoutOverrideKey) { false }
    }
}
