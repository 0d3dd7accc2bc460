/*
 * Pairs a channel with its list position, tolerating a missing breadcrumb.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

public class QuadezoChannelContent extends BaseContent {
    public QuadezoChannel channel = null;
    public int channelNumber = -1;

    public QuadezoChannelContent(QuadezoChannel quadezoChannel, analytics.Breadcrumb breadcrumb) {
        // A null breadcrumb yields TrackingEvent.UNKNOWN instead of failing, and channelNumber
        // then stays -1; the same -1 remains when the breadcrumb has no item list.
        super(breadcrumb != null ? breadcrumb.getEventType() : app.analytics.model2.TrackingEvent.UNKNOWN);
        this.channel = quadezoChannel;
        if (breadcrumb != null) {
            analytics.BreadcrumbItemList itemList = breadcrumb.getItemList();
            if (itemList != null) {
                this.channelNumber = itemList.getPosition();
            }
        }
    }

    public QuadezoChannel getChannel() {
        return this.channel;
    }

    public int getChannelNumber() {
        return this.channelNumber;
    }
}
