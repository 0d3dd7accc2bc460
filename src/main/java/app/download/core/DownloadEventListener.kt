/*
 * Receives events for one download, keyed by item id: creation, licence updates, chosen tracks,
 * progress, status, errors, cancellation, deletion and free-text messages.
 */
package app.download.core

import app.download.core.OfflineDownloader.Track.AudioTrack as MediaTrack
import app.download.core.OfflineDownloader.Track.LanguageInfo as Representation
import java.util.Date

interface DownloadEventListener {
    fun onCreated(id: Long, date: Date?)
    fun onLicenseUpdate(id: Long, date: Date?, password: String)
    fun onTracksSelected(
        id: Long,
        audioTracks: List<MediaTrack>,
        subtitleTracks: List<MediaTrack>,
        representations: List<Representation>
    )

    /**
     * By default an error is not a licence error and has no message.
     */
    fun onError(id: Long, licenceError: Boolean = false, message: String? = null)
    fun onProgress(id: Long, progress: Int)
    fun onStatus(id: Long, isLicenceStatus: Boolean, status: String?)
    fun onCancel()
    fun onDeleted(id: Long)
    fun onMessage(message: String)
}
