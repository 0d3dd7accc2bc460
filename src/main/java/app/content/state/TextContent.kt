/*
 * Text variant of EpisodeItem built around a required playable source item.
 */
package app.content.state

import app.model.vod.VodPlayableItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode

class TextContent(val source: VodPlayableItem, episode: QuadezoEpisode? = null) : EpisodeItem(episode)
