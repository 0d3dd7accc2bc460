package app.aura.api

/**
 * Playback-related knobs and intervals from global config.
 */
interface PlaybackSettings : ConfigSource {

    object Defaults {
        /**
         * A missing bufferCDN becomes 120, and the result is a Long.
         */
        fun getBufferCdnSeconds(l: PlaybackSettings) = l.global?.playback?.bufferCDN ?: 120L
        fun getUrlPlaceholder(l: PlaybackSettings) = l.global?.playback?.urlPlaceholder
    }

}
