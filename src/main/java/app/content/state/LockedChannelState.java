package app.content.state;

import com.melvero.mca.gvpclient.model.app.LiveChannel;

/**
 * Playback LiveChannel locked state
 *
 * @param channel a LiveChannel that is locked
 */
public final class LockedChannelState extends ChannelItem2 {
    public LockedChannelState(LiveChannel channel) {
        // The channel is passed on as given; the second superclass argument is null.
        super(channel, null);
    }
}
