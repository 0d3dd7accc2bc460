package app.channel.catalog.cache.listener;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;

import java.util.List;

/**
 * Interface to listen for the response of the catalog items of a channel
 */
public interface ChannelCatalogListener {
    /**
     * Called if the list of catalog items related to a channel was successful fetched from GvpClient.
     *
     * @param channel The channel
     * @param catalogItems  The list of catalog items
     */
    void onSuccess(QuadezoChannel channel, List<QuadezoGenericCatalogItem> catalogItems, String taViewSwitch);

    /**
     * Called if the list of catalog items related to a channel failed.
     *
     * @param channel The channel
     */
    void onFailure(QuadezoChannel channel);
}
