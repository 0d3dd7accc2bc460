package app.download.state;

/**
 * Anything that exposes a string tag through getTag.
 */
public interface TaggedItem {
    String getTag();
}
