package app.common.loading

import app.d2p.events.BaseNavigator

/**
 * The screens' loading progress, hidden through the navigator's progress event.
 */
object LoadingIndicator {
    fun hide() = BaseNavigator.showProgress(false)
}
