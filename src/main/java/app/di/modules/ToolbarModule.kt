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
        // Callers must pass activity, showHamburger and showHome in this order; each lookup builds
        // a new configurator.
        factory(titleQualifier) { (activity: AppCompatActivity, showHamburger: Int, showHome: Int) ->
            ToolbarConfigurator(
                activity = activity,
                showHamburger = showHamburger,
                showHome = showHome
            )
        }
        factory(logoQualifier) { (activity: AppCompatActivity) ->
            ToolbarController(
                activity = activity
            )
        }
    }
}
