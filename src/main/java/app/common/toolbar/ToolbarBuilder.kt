/*
 * Collects toolbar settings through chained setters, then asks Koin for the matching
 * Initializable. The setters only store values and create() reads them, so the setters must be
 * called first. create() does not call setUp on the object it returns.
 */
package app.common.toolbar

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.di.modules.ToolbarModule
import org.koin.core.KoinComponent
import org.koin.core.parameter.parametersOf

class ToolbarBuilder : KoinComponent {
    private var activity: AppCompatActivity? = null
    private var titleRes: Int? = null
    /**
     * Passed along only with a title; the logo variant receives just the activity.
     */
    private var colorRes: Int? = null

    fun setActivity(activity: AppCompatActivity): ToolbarBuilder = this.apply {
        this.activity = activity
    }

    fun setTitleRes(@StringRes titleRes: Int): ToolbarBuilder = this.apply {
        this.titleRes = titleRes
    }

    fun setColorRes(colorRes: Int): ToolbarBuilder = this.apply {
        this.colorRes = colorRes
    }

    // A title toolbar when a title is set, the logo toolbar otherwise.
    fun create(): Initializable {
        // The activity may still be null here if setActivity was never called.
        return if (titleRes != null) getKoin().get<Initializable>(ToolbarModule.titleQualifier) { parametersOf(activity, titleRes, colorRes) }
        else getKoin().get<Initializable>(ToolbarModule.logoQualifier) { parametersOf(activity) }
    }

}
