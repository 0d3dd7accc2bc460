/*
 * Callback that receives loaded VOD catalog items and is told when the list is cleared.
 */
package app.vod.listener;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;

import java.util.List;

public interface VodListListener {

    void onItemsLoaded(List<QuadezoVodCatalogItem> items);

    void onCleared();
}
