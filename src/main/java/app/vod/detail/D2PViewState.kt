/*
 * Sealed set of view states for the detail screen's D2P flow: plain objects signal idle, dismiss
 * or ready, while data classes carry the VodPlayableItem, season number or security status the
 * view must render, so a when over them is exhaustive.
 */
package app.vod.detail

import app.model.vod.VodPlayableItem
import app.security.DeviceSecurityStatus

sealed class D2PViewState {

    object D2PIdleState : D2PViewState()
    object D2PDismissState : D2PViewState()
    object D2PReadyState : D2PViewState()
    /**
     * drmCheck is nullable, so this error can be emitted without a known DeviceSecurityStatus.
     */
    data class RootErrorState(val drmCheck: DeviceSecurityStatus?) : D2PViewState()
    data class UpdateD2PMovieState(val playableItem: VodPlayableItem) : D2PViewState()
    data class UpdateD2PRelevantEpisodeState(
            val playableItem: VodPlayableItem,
            val seasonNumber: Int
    ) : D2PViewState()

    data class UpdateD2PEpisodeState(
            val playableItem: VodPlayableItem,
            val seasonNumber: Int
    ) : D2PViewState()

    /**
     * Both the list and its entries may be null; the relevant episode travels separately.
     */
    data class UpdateD2PEpisodeListState(
            val playableItemList: List<VodPlayableItem?>?,
            val relevantEpisodePlayableItem: VodPlayableItem?
    ) : D2PViewState()

    data class GoToD2PActionDialogState(val playableItem: VodPlayableItem) : D2PViewState()
}
