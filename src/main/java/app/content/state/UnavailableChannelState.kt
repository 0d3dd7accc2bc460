package app.content.state

import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Playback Live Channel in an unavailable state
 *
 * @param channel an unavailable LiveChannel
 */
class UnavailableChannelState(channel: LiveChannel) : ChannelItem2(channel)
