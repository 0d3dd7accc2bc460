/*
 * Marks whether content comes from a local or a remote source.
 */
package app.player.source;

public enum ContentSource {
    LOCAL,
    REMOTE
}
