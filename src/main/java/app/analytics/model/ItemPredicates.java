package app.analytics.model;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class to detect special parameters
 * for event model items
 */

public final class ItemPredicates {

    /**
     * Any price of -1 or below means not rated. A price of 0 counts as rated.
     */
    public static final boolean isRated(@NotNull AnalyticsGlobalContent content) {
        return content.getPrice() > -1;
    }
}
