/*
 * Receives the result of a channel download: one ready method carries the data of the branch that
 * was chosen, while onDownloadDone signals that the chosen source delivered nothing.
 */
package app.download.channel.callback;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;

import java.util.List;

public interface ChannelDownloadCallback {

    void onLinksReady(QuadezoChannel channel, List<QuadezoLink> links);

    void onVoDItemsReady( List<? extends VoDItem> items );

    void onGenericItemsReady(List<QuadezoGenericCatalogItem> catalog);

    void onL7DItemsReady( List<L7DItem> items );

    void onSchedulesReady(List<LiveSchedule> schedules);

    void onDownloadDone();
}
