package app.content.state;

import com.melvero.mca.gvpclient.model.app.LiveChannel;

/**
 * Playback Live Channel state
 *
 * @param channel a LiveChannel that is playable
 */
public final class PlayableChannelState extends ChannelItem2 {
    public PlayableChannelState(LiveChannel channel) {
        // The channel is passed on as given; the second superclass argument is null.
        super(channel, null);
    }
}
