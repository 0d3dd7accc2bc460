/*
 * Defines the closed set of download states as singleton objects, each supplying a fixed string
 * tag for TaggedItem. The UI helpers pass around and compare these tag strings rather than the
 * objects themselves. Changing a tag's text changes which incoming strings match that state.
 */
package app.download.state

/**
 * This class represents all known UI states for a download object.
 */
sealed class DownloadState2: TaggedItem {

    object Cancel : DownloadState2() {
        override val tag: String get() = "CANCEL"
    }

    object Downloaded : DownloadState2() {
        override val tag: String get() = "DOWNLOADED"
    }

    object Downloading : DownloadState2() {
        override val tag: String get() = "DOWNLOADING"
    }

    object Failed : DownloadState2() {
        override val tag: String get() = "FAILED"
    }

    /**
     * The three PausedBy states are treated alike by isPaused, which accepts any of them.
     */
    object PausedByGeo : DownloadState2() {
        override val tag: String get() = "PAUSED_BY_GEO"

    }

    object PausedByNet : DownloadState2() {
        override val tag: String get() = "PAUSED_BY_NET"

    }

    object PausedByUser : DownloadState2() {
        override val tag: String get() = "PAUSED_BY_USER"

    }

    object Pending : DownloadState2() {
        override val tag: String get() = "PENDING"
    }

    object Queued : DownloadState2() {
        override val tag: String get() = "QUEUED"

    }

    object Unknown : DownloadState2() {
        override val tag: String get() = "UNKNOWN"

    }

    object Waiting : DownloadState2() {
        override val tag: String get() = "WAITING"

    }
}
