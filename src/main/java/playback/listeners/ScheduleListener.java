/*
 * Delivers a loaded live schedule with its live state; the second form adds archive and live-mode
 * flags.
 */
package playback.listeners;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

public interface ScheduleListener {
    void onScheduleLoaded(LiveSchedule schedule, boolean isLive);
    void onScheduleLoadedWithFlags(LiveSchedule schedule, boolean isLive, boolean hasArchive, boolean hasLiveModeEnabled);
}
