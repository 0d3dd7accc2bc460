/*
 * Two stream kinds, LIVE and VOD, with no extra data.
 */
package app.aura.api;

public enum StreamType2 {
    LIVE,
    VOD
}
