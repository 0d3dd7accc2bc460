package app.download.source;

/**
 * Implemented by the screen that supplies the selected order of its catalogue.
 */
public interface Titled {

    String getSelectedOrderBy();
}
