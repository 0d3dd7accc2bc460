package app.analytics.parser;

import app.analytics.events.AnalyticsEventData;
import app.analytics.model.MenuId;

import java.util.List;

/**
 * Supplies the analytics event data listed for one menu.
 */
public interface ItemsSource {
    List<AnalyticsEventData> getItems(MenuId menuId);
}
