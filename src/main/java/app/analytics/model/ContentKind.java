package app.analytics.model;

/**
 * Kind of content: movie, series or live.
 */
public enum ContentKind {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering these constants changes both.
     */
    UNDEFINED,
    MOVIE,
    SERIES,
    LIVE;
}
