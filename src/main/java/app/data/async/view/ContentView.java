/*
 * Display contract for content screens. It receives seasons with the selected one, a season's
 * episodes with the current episode, a single catalog item, and refresh and error signals.
 */
package app.data.async.view;

public interface ContentView {
void showSeasons(java.util.ArrayList<com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason> listItems,
    com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason selectedSeason);
void showEpisodes(java.util.List<app.download.state.EpisodeItem> listItems,
    com.melvero.mca.gvpclient.model.CurrentEpisode currentEpisode,
    com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason season);

void refresh();

void showItem(com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem item);

void showError();
}
