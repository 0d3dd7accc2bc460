/*
 * Pairs a nullable playable item with a nullable list of downloader track objects named subtitles.
 */
package app.d2p.events

import app.download.core.OfflineDownloader
import app.model.vod.VodPlayableItem

data class D2PSelectSubtitle(val item: VodPlayableItem?,
                             val subtitles: List<OfflineDownloader.Track.AudioTrack>?)
