package app.content.state

import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Playback Live Channel state
 *
 * @param channel a LiveChannel that is playable
 */
class PlayableChannelState(channel: LiveChannel) : ChannelItem2(channel)
