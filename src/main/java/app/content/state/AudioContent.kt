/*
 * Audio variant of EpisodeItem, pairing a required playable source with an optional episode.
 */
package app.content.state

import app.model.vod.VodPlayableItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode

class AudioContent(val source: VodPlayableItem, episode: QuadezoEpisode? = null) : EpisodeItem(episode)
