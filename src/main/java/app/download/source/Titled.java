package app.download.source;

/**
 * Implemented by anything that supplies a title.
 */
public interface Titled {

    String getTitle();
}
