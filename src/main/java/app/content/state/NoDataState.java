package app.content.state;

/**
 * Playback State of that points that there is no data
 */
public final class NoDataState extends PlaybackState {
    /**
     * Shared instance; the constructor is public, so other instances can also exist.
     */
    public static final NoDataState instance = new NoDataState();

    public NoDataState() {
        super(null);
    }
}
