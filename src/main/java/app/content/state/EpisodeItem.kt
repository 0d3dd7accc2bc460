/*
 * Sealed base for content items; the episode may be null, so callers check it.
 */
package app.content.state

import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode

sealed class EpisodeItem(val episode: QuadezoEpisode?)
