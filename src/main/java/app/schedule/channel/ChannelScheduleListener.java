package app.schedule.channel;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import java.util.List;

/**
 * Callbacks that deliver a channel's live schedules for one date and report which channel was
 * selected.
 */
public interface ChannelScheduleListener {

    /**
     * @param channel the selected channel
     * @param date    the selected date
     */
    void onSchedulesReceived(final QuadezoChannel channel, final String date, final List<LiveSchedule> schedules);

    /**
     * @param channel the selected channel
     */
    void onChannelSelected(final QuadezoChannel channel);

}
