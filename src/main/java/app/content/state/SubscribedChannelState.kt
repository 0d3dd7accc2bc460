package app.content.state

import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Playback LiveChannel subscribed state
 *
 * @param channel a LiveChannel that is subscribed by the user
 */
class SubscribedChannelState(channel: LiveChannel) : ChannelItem2(channel)
