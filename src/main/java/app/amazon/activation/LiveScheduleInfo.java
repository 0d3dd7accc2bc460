/*
 * Immutable pairing of a live schedule with an int index, both set once in the constructor and
 * exposed through getters.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

public class LiveScheduleInfo {
    public final int index;
    public final LiveSchedule schedule;

    public LiveScheduleInfo(LiveSchedule liveSchedule, int i) {
        this.schedule = liveSchedule;
        this.index = i;
    }

    public LiveSchedule getSchedule() {
        return this.schedule;
    }

    public int getIndex() {
        return this.index;
    }
}
