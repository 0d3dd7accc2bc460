/*
 * Pairs a nullable playable item with a nullable list of downloader audio tracks.
 */
package app.d2p.events

import app.download.core.OfflineDownloader
import app.model.vod.VodPlayableItem

data class D2PSelectAudio(val item: VodPlayableItem?,
                          val audios: List<OfflineDownloader.Track.AudioTrack>?)
