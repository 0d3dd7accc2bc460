/*
 * Same shape as the channel pair: two channel items kept in constructor order, first then second,
 * with the category taken from the breadcrumb's event type. A null breadcrumb fails at the super
 * call.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

public class ChannelTuple extends BaseContent {
    public final QuadezoChannel channel;
    public final QuadezoChannel secondChannel;

    public ChannelTuple(QuadezoChannel quadezoChannel, QuadezoChannel quadezoChannel2, analytics.Breadcrumb breadcrumb) {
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
