/*
 * Categories of content: live, live advanced TV, VOD and VOD_DTP.
 */
package app.player.source;

public enum ContentType2 {
    LIVE,
    LIVE_ADVANCED_TV,
    VOD,
    VOD_DTP
}
