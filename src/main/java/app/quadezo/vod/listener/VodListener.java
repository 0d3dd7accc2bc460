/*
 * Receives a channel's VOD results, either as an item list capped at the page size plus the
 * channel's highlight layout, or as a failure notice.
 */
package app.quadezo.vod.listener;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;

import java.util.List;

public interface VodListener {

    void onVodItemsLoaded(QuadezoChannel channel, List<QuadezoVodCatalogItem> itemList, String taHighlightLayout);
    void onVodItemsFailed(QuadezoChannel channel);
}
