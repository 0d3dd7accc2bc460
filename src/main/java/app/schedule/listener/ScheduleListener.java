/*
 * One callback that hands the implementer a LiveChannel, a LiveSchedule and an int position
 * together.
 */
package app.schedule.listener;

import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;

public interface ScheduleListener {

    void onScheduleSelected(LiveChannel liveChannel, LiveSchedule liveSchedule, int position);
}
