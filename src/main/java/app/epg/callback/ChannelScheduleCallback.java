package app.epg.callback;

import androidx.annotation.NonNull;

import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import java.util.List;

/**
 * ChannelScheduleCallback.
 *
 * <p>This interface provides two callbacks
 * One for the channel -> that is required to build the channel card
 * Another for the schedules of that channel.
 */
public interface ChannelScheduleCallback {
    /**
     * Callback from the channel.
     * This channel is required for build the card
     *
     * @param channel The channel to build the card.
     */
    void onChannelLoaded(@NonNull final QuadezoChannel channel);

    /**
     * Callback with the schedules of the channel.
     *
     * @param channel   The channel of the schedules
     * @param schedule  The list of the programs of the channel
     * @param channelId The channel id to check if the schedule listener is
     *                  for this channel
     */
    void onChannelSchedules(@NonNull final QuadezoChannel channel,
                            @NonNull List<L7DItem> schedule,
                            @NonNull final String channelId);
}
