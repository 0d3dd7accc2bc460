package app.content.state;

import com.melvero.mca.gvpclient.model.app.LiveChannel;

/**
 * Playback LiveChannel subscribed state
 *
 * @param channel a LiveChannel that is subscribed by the user
 */
public final class SubscribedChannelState extends ChannelItem2 {
    public SubscribedChannelState(LiveChannel channel) {
        // The channel is passed on as given; the second superclass argument is null.
        super(channel, null);
    }
}
