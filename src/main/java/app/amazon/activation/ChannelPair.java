/*
 * Holds two channel items side by side, plus the tracking event category read from the breadcrumb.
 * Both channels are stored exactly as given with no null check, and the breadcrumb is read only
 * during construction.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

/**
 * Pair of quadezo channel items.
 * <p>
 */
public class ChannelPair extends BaseContent {
    public final QuadezoChannel channel;
    public final QuadezoChannel secondChannel;

    public ChannelPair(QuadezoChannel quadezoChannel, QuadezoChannel quadezoChannel2, analytics.Breadcrumb breadcrumb) {
        super(breadcrumb.getEventType());
        this.channel = quadezoChannel;
        this.secondChannel = quadezoChannel2;
    }

    public QuadezoChannel getChannel() {
        return this.channel;
    }

    public QuadezoChannel getSecondChannel() {
        return this.secondChannel;
    }
}
