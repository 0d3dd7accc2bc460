/*
 * Decides whether the stored VoD item can be controlled remotely, answering with either no error
 * or a CanNotPlayVOD error. Callers set the item with setVoDPlayableItem first, then call either
 * invoke. The listener overload launches on the shared coroutine scope, delegates to the callback
 * overload, and turns None into success and Some into error.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import app.aura.api.GvpSession
import app.model.vod.VodPlayableItem
import app.di.provider.DependencyProvider.getCoroutineScope
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.melvero.mca.go.send2tv.view.error.CanNotPlayVOD
import com.melvero.mca.go.send2tv.view.error.ErrorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent

class CanControlRemoteVoDContentUseCaseImpl: CanControlRemoteVoDContentUseCase, KoinComponent {
    /**
     * Empty until setVoDPlayableItem runs; while it is empty, each check reports CanNotPlayVOD.
     */
    private var vodPlayableItem: Option<VodPlayableItem> = Option.empty()

    override fun invoke(listener: CanControlRemoteListener) {
        getCoroutineScope().launch {
            // The callback overload launches its own child coroutine in this scope, so the
            // listener is called asynchronously.
            invoke(this) { result ->
                when(result) {
                    is None -> listener.success()
                    is Some -> listener.error(result.t)
                }
            }
        }
    }

    override fun invoke(coroutineScope: CoroutineScope, resultReturn: (Option<ErrorState>) -> Unit) {
        coroutineScope.launch {
            vodPlayableItem.fold({
                resultReturn(CanNotPlayVOD.toOption())
            }, { item ->
                // The item can only be controlled remotely if it supports the current session's device type
                val supportsDeviceType =
                    item.supportsDeviceType(GvpSession.session?.deviceTypeString)
                resultReturn(if (supportsDeviceType) Option.empty() else CanNotPlayVOD.toOption())
            })

        }
    }

    override fun setVoDPlayableItem(item: VodPlayableItem): CanControlRemoteVoDContentUseCaseImpl {
        vodPlayableItem = Option.just(item)
        // Returning this lets a caller chain straight into invoke.
        return this
    }
}
