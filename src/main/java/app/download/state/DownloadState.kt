/*
 * A closed set of download states as singleton objects, so a when over DownloadState needs no else
 * branch.
 */
package app.download.state

sealed class DownloadState {
    object IdleState : DownloadState()
    object QueuedState : DownloadState()
    object DownloadingState : DownloadState()
    object PausedState : DownloadState()
    object CompletedState : DownloadState()
    object RemovedState : DownloadState()
    object FailedState : DownloadState()
    object UnknownState : DownloadState()
}
