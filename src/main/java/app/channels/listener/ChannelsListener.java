/*
 * Success delivers a list of QuadezoChannel; failure is signalled with no details.
 */
package app.channels.listener;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import java.util.List;

public interface ChannelsListener {

    void onChannelsReceived(List<QuadezoChannel> channels);

    void onChannelsError();
}
