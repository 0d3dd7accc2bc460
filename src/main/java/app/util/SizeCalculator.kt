package app.util

/**
 * Size estimates for downloads.
 */
object SizeCalculator {

    /**
     * Megabytes that a stream of bitrate bits per second takes over durationSeconds.
     */
    @JvmStatic
    fun estimateSize(bitrate: Int, durationSeconds: Int): Double =
        bitrate.toDouble() * durationSeconds / 8 / (1024 * 1024)
}
