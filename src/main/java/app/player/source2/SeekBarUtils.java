/*
 * Moves a live session to the server time plus an offset. The same position is shown as the
 * fragment's secondary progress, as a percentage of the scheduled program. A separate method seeks
 * the fragment directly.
 */
package app.player.source2;

import app.aura.profile.GvpConfiguration;
import app.player.live.LivePlayerFragment;
import e.g.playback.session.LivePlayerSession;

public class SeekBarUtils {
    public static void updateSeekBarProgress(int offsetSeconds, LivePlayerSession session, LivePlayerFragment fragment) {
        // An offset of -1 or a missing fragment skips the update entirely.
        if (offsetSeconds != -1 && fragment != null) {

            long now = getCurrentTime();
            String logMessage = "[updateSeekBarProgress] now=" + now + " offsetSeconds=" + offsetSeconds;
            long position = now + offsetSeconds;
            seekToPosition(position, session, fragment);
        }
    }

    public static void seekToPosition(long position, LivePlayerSession session, LivePlayerFragment fragment) {
        if (session != null && session.getSchedule() != null) {
            long startS = session.getSchedule().startTime;
            long endS = session.getSchedule().endTime;

            // Only positions before the start are clamped, so a later position can push progress
            // past 100. For example, start 1000, end 2000 and position 1500 give 50. Equal start
            // and end times divide by zero in double arithmetic.
            if (position < startS) position = startS;

            session.setPositionSeconds(position);
            fragment.setSecondaryProgress((int)((double)(position - startS) * 100 / (double)(endS - startS)));
        }
    }

    public static long getCurrentTime() {
        return GvpConfiguration.getServerTimeSeconds();
    }

    public static void setSeekBarProgress(int progress, LivePlayerFragment fragment) {
        if (fragment != null) {
            fragment.seekTo(progress);
        }
    }
}
