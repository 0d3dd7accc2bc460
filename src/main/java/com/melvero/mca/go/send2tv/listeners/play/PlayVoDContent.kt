/*
 * Looks up a VoD item by id and, if one is found, asks a second use case whether it can be
 * controlled remotely. Both use cases are taken from Koin on each call and configured through
 * their setters before being invoked. The check answers through a callback: an error becomes a
 * fixed cannot-play message for the optional onError handler, while no error launches the item
 * with the content's media type and miniplayer flag. A missing item is only logged.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteVoDContentUseCase
import com.melvero.mca.go.send2tv.utils.PlayVoDLauncher
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.tid.enjoy.R
import kotlinx.coroutines.CoroutineScope

internal suspend fun Send2TVPlayImplSTB.playVoDContent(
        contentId: Long,
        send2TVContent: Send2TVPlayerContent,
        scope: CoroutineScope,
        fromMiniplayer: Boolean,
        onError: ((LaunchPlayerError) -> Unit)?
) {
    val getContentByIDUseCase = getKoin().get<GetContentByIDUseCase>().setContentId(contentId)
    when (val it = getContentByIDUseCase.invoke()) {
    is Some -> {
        val item = it.t
        val canControlRemoteContent = getKoin().get<CanControlRemoteVoDContentUseCase>().setVoDPlayableItem(item)
        canControlRemoteContent.invoke(scope) { errorState: Option<ErrorState> ->
            when (errorState) {
            is Some -> {
                // A null onError matches the Nothing? branch, so the error is dropped without
                // notice.
                when (onError) {
                is Function1<*, *> -> onError(LaunchPlayerError(R.string.s2tv_error_miniplayer_cannotplay_message))
                is Nothing? -> {}
                }
            }
            is None -> PlayVoDLauncher(item, send2TVContent.mediaType).isFromMiniplayer(fromMiniplayer)()
            }
        }
    }
    is None -> { logNoPlayer(send2TVContent) }
    }

}
