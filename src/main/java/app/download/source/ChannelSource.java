/*
 * Gives access to a channel and to its numeric id.
 */
package app.download.source;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

public interface ChannelSource {

    long getChannelId();

    QuadezoChannel getChannel();
}
