/*
 * Link variant of EpisodeItem; it requires a playable source, and its episode defaults to null.
 */
package app.content.state

import app.model.vod.VodPlayableItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode

class LinkContent(val source: VodPlayableItem, episode: QuadezoEpisode? = null) : EpisodeItem(episode)
