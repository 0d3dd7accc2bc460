/*
 * Catalog filter choices, each carrying a fixed string exposed through getValue and the public
 * value field.
 */
package app.analytics.events.catalog;

public enum CatalogFilter {
    ALL("todos"),
    VOD("catalogo"),
    LIVE("television"),
    L7D("l7d");

    public final String value;

    CatalogFilter(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
