/*
 * EpisodeItem identified by a plain title string instead of a playable source.
 */
package app.content.state

import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode

class TitledContent(val title: String, episode: QuadezoEpisode? = null) : EpisodeItem(episode)
