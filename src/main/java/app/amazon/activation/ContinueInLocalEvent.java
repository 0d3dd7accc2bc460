package app.amazon.activation;

/**
 * Marker event without fields: playback goes on on this device instead of the remote.
 */
public final class ContinueInLocalEvent { }
