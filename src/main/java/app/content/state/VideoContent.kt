package app.content.state

import app.model.vod.VodPlayableItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode

/**
 * Video variant of EpisodeItem; unlike its siblings, its playable source may be null.
 */
class VideoContent(val source: VodPlayableItem?, episode: QuadezoEpisode? = null) : EpisodeItem(episode)
