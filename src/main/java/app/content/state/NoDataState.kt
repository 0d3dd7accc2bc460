package app.content.state

/**
 * Playback State of that points that there is no data
 */
class NoDataState : PlaybackState() {
    companion object {
        /**
         * Shared instance; the constructor is public, so other instances can also exist.
         */
        @JvmField
        val instance = NoDataState()
    }
}
