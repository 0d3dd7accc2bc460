package app.content.state;

import com.melvero.mca.gvpclient.model.app.LiveChannel;

/**
 * Playback Live Channel in an unavailable state
 *
 * @param channel an unavailable LiveChannel
 */
public final class UnavailableChannelState extends ChannelItem2 {
    public UnavailableChannelState(LiveChannel channel) {
        // The channel is passed on as given; the second superclass argument is null.
        super(channel, null);
    }

}
