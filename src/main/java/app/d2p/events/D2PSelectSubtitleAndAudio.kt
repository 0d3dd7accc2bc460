/*
 * Bundles a nullable playable item with two nullable track lists, subtitles and audios, in one
 * immutable value.
 */
package app.d2p.events

import app.download.core.OfflineDownloader
import app.model.vod.VodPlayableItem

/**
 * Both lists share one element type, so positional construction must keep subtitles before audios.
 */
data class D2PSelectSubtitleAndAudio(val item: VodPlayableItem?,
                                     val subtitles: List<OfflineDownloader.Track.AudioTrack>?,
                                     val audios: List<OfflineDownloader.Track.AudioTrack>?)
