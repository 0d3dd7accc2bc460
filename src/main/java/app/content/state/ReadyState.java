package app.content.state;

/**
 * Playback state of data that is ready for playback
 *
 * @param state the current ChannelItem2 ready for playback
 */
public final class ReadyState extends PlaybackState {
    public final ChannelItem2 state;

    public ReadyState(ChannelItem2 state) {
        // The superclass receives null; the ready item is held only in state.
        super(null);
        this.state = state;
    }

    public final ChannelItem2 getState() {
        return this.state;
    }
}
