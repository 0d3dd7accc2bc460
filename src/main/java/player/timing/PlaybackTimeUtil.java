/*
 * Converts a player's position to whole seconds and derives a live delay from
 * SeekBarUtils.getCurrentTime() minus that position.
 */
package player.timing;

import app.drm.player.VideoPlayer2;
import app.player.source2.SeekBarUtils;

public final class PlaybackTimeUtil {
    public static final long getPositionSeconds(VideoPlayer2 player) {
        long seconds;

        if (player != null) {
            seconds = (long) Math.floor(player.getCurrentPosition() / 1000L);
        } else {
            seconds = 0L;
        }

        return seconds;
    }

    public static final long getLiveDelay(VideoPlayer2 player) {
        // With a null player the position is 0, so the delay equals SeekBarUtils.getCurrentTime()
        // itself.
        return SeekBarUtils.getCurrentTime() - Math.abs(getPositionSeconds(player));
    }
}
