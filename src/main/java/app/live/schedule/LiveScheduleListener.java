/*
 * Callback contract for schedule loading state, loaded schedules and the selected day.
 */
package app.live.schedule;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import java.util.List;

public interface LiveScheduleListener {
    void onLoadingChanged(boolean isLoading);

    void onSchedulesLoaded(List<LiveSchedule> schedules);

    void onDaySelected(int position);
}
