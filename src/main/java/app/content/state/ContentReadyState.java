package app.content.state;

/**
 * Ready to Play Content State
 *
 * @param content the content ready for playback
 */
public final class ContentReadyState extends PlaybackState {

    public final EpisodeItem content;

    public ContentReadyState(EpisodeItem content) {
        // The superclass receives null; the ready content is held only in content.
        super(null);
        this.content = content;
    }

    public final EpisodeItem getContent() {
        return this.content;
    }
}
