/*
 * Sealed result of loading a VoD detail. It is either a movie with its playable item, a series
 * with seasons and optional relevant episode data, or an error holding a nullable Throwable.
 */
package app.vod.detail

import com.melvero.mca.gvpclient.model.bff.BFFSeason
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import app.model.detail.BFFDetailItem
import app.model.detail.Send2TVInfo
import app.model.vod.VodPlayableItem

sealed class DataState
{

    // send2tvInfo is a var, so it can be reassigned on an existing state, and it still takes part
    // in equals and hashCode.
    data class SuccessMovieDataState(val fromLite: Boolean, val movieItem:BFFVoDItem, val playableItem: VodPlayableItem, var send2tvInfo:Send2TVInfo) : DataState()
    data class SuccessSeriesDataState(
        val fromLite: Boolean,
        val seriesItem:BFFVoDItem,
        val relevantEpisodeItem:BFFVoDItem? = null,
        val relevantEpisodePlayableItem: VodPlayableItem? = null,
        val seasons:List<BFFSeason>,
        val relevantSeasonPlayableItem: VodPlayableItem? = null,
        val episodes: List<BFFDetailItem> = emptyList(),
        val relevantSeasonNumber: Int = -1,
        val relevantEpisodeNumber: Int = -1,
        var send2tvInfo: Send2TVInfo = Send2TVInfo()) : DataState()
    data class ErrorDataState(val error: Throwable?) : DataState()


    companion object {

    }
}
