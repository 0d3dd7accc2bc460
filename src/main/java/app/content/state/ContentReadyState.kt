package app.content.state

/**
 * Ready to Play Content State
 *
 * @param content the content ready for playback
 */
class ContentReadyState(val content: EpisodeItem) : PlaybackState()
