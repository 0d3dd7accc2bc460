/*
 * Base for the content wrappers, holding the immutable tracking event category each subclass
 * supplies to its constructor.
 */
package app.amazon.activation;

public class BaseContent {
    public final app.analytics.model2.TrackingEvent category;

    public BaseContent(app.analytics.model2.TrackingEvent eventType) {
        this.category = eventType;
    }

    public app.analytics.model2.TrackingEvent getCategory() {
        return category;
    }
}
