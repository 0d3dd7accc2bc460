/*
 * Sealed holder of the movie or series data used when sending content to a TV. It mirrors the
 * success states of DataState, but has no fromLite flag and no defaults, so callers must pass
 * every field.
 */
package app.vod.detail

import com.melvero.mca.gvpclient.model.bff.BFFSeason
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import app.model.detail.BFFDetailItem
import app.model.detail.Send2TVInfo
import app.model.vod.VodPlayableItem

sealed class Send2TVState
{
    // send2tvInfo is a var, so it can be replaced in place, and it still counts in equals and
    // hashCode.
    data class MovieSend2TVState(val movieItem:BFFVoDItem, val playableItem: VodPlayableItem, var send2tvInfo:Send2TVInfo) : Send2TVState()

    // Only the relevant episode and the two playable items may be null here; the season and
    // episode lists and both numbers must be given.
    data class SeriesSend2TVState(val seriesItem:BFFVoDItem,
                                  val relevantEpisodeItem:BFFVoDItem?,
                                  val relevantEpisodePlayableItem: VodPlayableItem?,
                                  val seasons:List<BFFSeason>,
                                  val relevantSeasonPlayableItem: VodPlayableItem?,
                                  val episodes: List<BFFDetailItem>,
                                  val relevantSeasonNumber: Int,
                                  val relevantEpisodeNumber: Int,
                                  var send2tvInfo: Send2TVInfo) : Send2TVState()


}
