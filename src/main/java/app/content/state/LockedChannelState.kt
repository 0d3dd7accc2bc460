package app.content.state

import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Playback LiveChannel locked state
 *
 * @param channel a LiveChannel that is locked
 */
class LockedChannelState(channel: LiveChannel) : ChannelItem2(channel)
