/*
 * Registers two qualified Koin factories that build toolbar helpers from parameters given at
 * lookup time: a title-and-color configurator and a logo controller.
 */
package app.di.modules

import androidx.appcompat.app.AppCompatActivity
import app.common.toolbar.ToolbarConfigurator
import app.common.toolbar.ToolbarController
import org.koin.core.qualifier.named
import org.koin.dsl.module

object ToolbarModule : ModuleProvider {

    @JvmField
    val titleQualifier = named("NAMED_TOOLBAR_CONFIGURATOR_TITLE")
    @JvmField
    val logoQualifier = named("NAMED_TOOLBAR_CONFIGURATOR_LOGO")

    override fun module() = module {
        // Callers must pass activity, titleRes and colorRes in this order; each lookup builds
        // a new configurator.
        factory(titleQualifier) { (activity: AppCompatActivity, titleRes: Int?, colorRes: Int?) ->
            ToolbarConfigurator(
                activity = activity,
                titleRes = titleRes,
                colorRes = colorRes
            )
        }
        // Only one parameter, the activity, is destructured here, so a lookup must pass it first.
        factory(logoQualifier) { (activity: AppCompatActivity) ->
            ToolbarController(activity)
        }
    }
}
