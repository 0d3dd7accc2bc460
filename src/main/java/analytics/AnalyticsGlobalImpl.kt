/*
 * Bridges screen-event callbacks into the analytics dispatch layer, and takes its dispatchers from
 * Koin under the analytics qualifier.
 */
package analytics

import analytics.dispatch.EventDispatcher
import app.analytics.model.AnalyticsGlobalEvent
import app.di.modules.CoreModule
import org.koin.core.KoinComponent
import org.koin.core.inject

// Forwards every global analytics event to all registered dispatchers.
class AnalyticsGlobalImpl : ScreenEventListener, KoinComponent {

    companion object {
        val TAG: String = AnalyticsGlobalImpl::class.java.simpleName
    }

    /**
     * Koin's inject delegate resolves lazily, so the list is fetched when the first event arrives,
     * not at construction.
     */
    val listeners: List<EventDispatcher> by inject(CoreModule.analyticsQualifier)

    override fun onScreenEvent(e: AnalyticsGlobalEvent) {
        val message = "[event] $e"
        listeners.forEach { it.dispatch(e) }
    }
}
