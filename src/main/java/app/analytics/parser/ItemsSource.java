package app.analytics.parser;

import app.analytics.events.AnalyticsEventData;
import app.analytics.model.AnalyticsGlobalEvent;

import java.util.List;

/**
 * Supplies the analytics event data listed for one event.
 */
public interface ItemsSource {
    List<AnalyticsEventData> getItems(AnalyticsGlobalEvent event);
}
