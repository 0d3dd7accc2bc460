/*
 * Callback interface through which screen events arrive as AnalyticsGlobalEvent objects.
 */
package analytics;

import app.analytics.model.AnalyticsGlobalEvent;

public interface ScreenEventListener {

    void onScreenEvent(AnalyticsGlobalEvent event);
}
