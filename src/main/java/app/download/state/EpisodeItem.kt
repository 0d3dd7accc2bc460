package app.download.state

import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode

/**
 * Pairs an episode with its download info, which stays null until it is assigned.
 */
data class EpisodeItem(val episode: QuadezoEpisode) {
    var downloadItem: DownloadItemInfo? = null

    override fun toString(): String = "D2PQuadezoEpisode(item=$episode)"
}
