/*
 * Image variant of EpisodeItem; its playable source is required, and its episode is optional.
 */
package app.content.state

import app.model.vod.VodPlayableItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode

class ImageContent(val source: VodPlayableItem, episode: QuadezoEpisode? = null) : EpisodeItem(episode)
