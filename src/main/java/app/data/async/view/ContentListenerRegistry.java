/*
 * Attaches a ContentView to content updates and detaches it. Attaching is done either in general,
 * with a bought-title position and a trailer flag, or for one selected season.
 */
package app.data.async.view;

/**
 * Registers and unregisters listeners for a ContentView.
 */
public interface ContentListenerRegistry {
void registerListener(app.data.async.view.ContentView view, long positionBoughtTvodTitle,
    boolean isTrailerRequested);
void registerSeasonListener(app.data.async.view.ContentView view,
    com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason selectedSeason);
void unregisterListener();
}
