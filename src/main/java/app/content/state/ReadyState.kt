package app.content.state

/**
 * Playback state of data that is ready for playback
 *
 * @param state the current ChannelItem2 ready for playback
 */
class ReadyState(val state: ChannelItem2) : PlaybackState()
