package com.melvero.mca.go.send2tv.listeners.launch

import app.di.modules.Send2TVModule
import app.util.onFailure
import app.gvp.util.ListStringUtils
import arrow.core.None
import arrow.core.Some
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.identity
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.launcher.Send2TVLauncher
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class Send2TVLaunchImplSTB : Send2TVLaunch, LoggerSend2TV, KoinComponent {

    private val TAG = javaClass.simpleName

    private val send2TV: Try<Send2TV> by inject(Send2TVModule.QUALIFIER)

    private val send2tvPlay: Send2TVPlay by inject()

    /*** API para lanzar peticiones de contenido ***/

    // Obtener lanzador desde Send2TV
    private fun Send2TV.getLauncher(): Send2TVLauncher = launcher().fold(
        { throw IllegalStateException("There is no valid launcher") }, { identity(it) }
    )

    // Peticiones
    private fun launchSend2TV(scope: CoroutineScope, block: suspend Send2TVLauncher.() -> Unit) {
        // When the Send2TV instance failed to resolve, the failure is only logged: block never
        // runs and onLaunched is never called.
        send2TV.map { send2TV ->
            scope.launch {
                // getLauncher throws inside the coroutine when there is no launcher, so block and
                // onLaunched(true) are skipped.
                with(send2TV.getLauncher()) {
                    block()
                }
            }
        }.onFailure { log("[$TAG.launchSend2TV.onFail] ${it.message}") }
    }

    /* ******************* -- Send2TVLaunch -- ******************* */

    override fun launchRemoteMedia(scope: CoroutineScope, builder: Send2TVLaunchParamsBuilder, onLaunched: ((Boolean) -> Unit)) {
        log("[$TAG.launchRemoteMedia]")

        // Id of the content the TV currently reports; -1 when nothing is reported (parseId of "").
        val remoteContentId = with(send2tvPlay.send2TVContent) {
            when(this) {
                is None -> this
                is Some -> t.content
            }
        }.getOrElse { "" }.let { ListStringUtils.parseId(it) }

        // contentId must be numeric, or toLong throws; absent media info gives -1.
        val localContentId = with(builder.mediaInfo) {
            when(this) {
                is None -> this
                is Some -> Some(t.contentId.toLong())
            }
        }.getOrElse { -1L }.toLong()

        // The same content is already on the TV, so nothing is sent and false is reported. A
        // remote id of -1 never counts as a match.
        if (remoteContentId != -1L && remoteContentId == localContentId) {
            onLaunched(false)
        } else
            launchSend2TV(scope) {
                launch(builder.toLaunchBuilder())
                // Reached only if launch returned without throwing.
                onLaunched(true)
            }
    }

}
