package app.content.state;

/**
 * Special instance of a ChannelItem2 without a channel
 */
public final class IdleState extends ChannelItem2 {
    /**
     * Shared instance; the constructor is public, so other instances can also exist.
     */
    public static final IdleState instance = new IdleState();

    public IdleState() {
        super(null, 1, null);
    }
}
