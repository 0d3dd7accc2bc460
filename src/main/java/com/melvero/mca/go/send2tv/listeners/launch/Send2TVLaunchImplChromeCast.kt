/*
 * Launches media on a Chromecast. launchRemoteMedia accepts only live or VOD custom data, fills in
 * defaults from the builder, then calls launch on the given scope. launch runs on the main thread
 * and suspends until the cast manager's load callback answers. It skips the load when the device
 * already shows the same content id.
 */
package com.melvero.mca.go.send2tv.listeners.launch

import app.cast.CastManager
import app.gvp.util.ListStringUtils
import arrow.core.getOrElse
import com.google.android.gms.cast.MediaInfo
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject

class Send2TVLaunchImplChromeCast: Send2TVLaunch, KoinComponent {
    private val castManager: CastManager by inject()
    private val send2tvPlay: Send2TVPlay by inject()

    suspend fun launch(
        mediaInfo: MediaInfo?,
        time: Long,
        autoPlay: Boolean,
        customData: JSONObject?
    ): Boolean {
        return withContext(Dispatchers.Main) {
            // The coroutine must be resumed exactly once on every path, because a second resume
            // throws IllegalStateException.
            suspendCoroutine<Boolean> { sus ->

                val send2TVContent = send2tvPlay.send2TVContent.flatMap { it.content }
                // Nothing on the device gives -1 (parseId of "").
                val currentContentId = ListStringUtils.parseId(send2TVContent.getOrElse { "" })
                // A null mediaInfo yields -1, and the else branch below handles it anyway because
                // mediaInfo is null.
                val newContentId = mediaInfo?.contentId?.toLong() ?: Send2TVLaunchImpl.NO_CONTENT

                // Quick check and proceed if it is the same to load or not
                if (currentContentId != newContentId && mediaInfo != null) {
                    // Load the content on the cast device
                    castManager.loadRemoteMedia(mediaInfo, time, autoPlay, customData, object :
                        CastManager.ContentLoadedCallback {
                        override fun onContentLoaded(isTrue: Boolean) {
                            sus.resume(isTrue)
                        }
                    })
                } else {
                    // Ensure to attach listeners at least
                    castManager.attachListeners()
                    sus.resume(false)
                }
            }
        }
    }


    override fun launchRemoteMedia(scope: CoroutineScope, builder: Send2TVLaunchParamsBuilder, onLaunched: (Boolean) -> Unit) {
        scope.launch {
            //  Check if the content to launch is live or VOD
            if (builder.customData.isLive() || builder.customData.isVod()) {
                launch(
                    builder.mediaInfo.orNull(),
                    builder.time.getOrElse { Send2TVLaunchImpl.NO_CONTENT },
                    builder.autoPlay.getOrElse { true },
                    builder.customData.orNull()
                )

                // Called after launch completes, whatever launch returned.
                onLaunched(true)

            } else {
                // Any other content type makes the launched coroutine fail with this error.
                throw NoClassDefFoundError("No valid ContentLauncher defined")
            }
        }
    }
}
