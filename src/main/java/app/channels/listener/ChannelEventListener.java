/*
 * Two no-argument callbacks for an implementer; neither carries data nor returns anything.
 */
package app.channels.listener;

public interface ChannelEventListener {
    void onChannelLoadFailed();
    void onChannelsRefreshed();
}
