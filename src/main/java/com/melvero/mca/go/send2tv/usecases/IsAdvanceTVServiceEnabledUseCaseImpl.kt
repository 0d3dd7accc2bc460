/*
 * Decides whether the advanced TV service is enabled for a channel. The channel comes from a
 * LiveChannel that was set directly, or else from a numeric id looked up in the repository.
 * Start-over must be enabled for that channel before ServiceChecker is asked. The setters return
 * this so callers can chain them before invoking. The callback overloads run the suspending check
 * on the default scope and deliver the result on the main dispatcher.
 */
package com.melvero.mca.go.send2tv.usecases

import android.content.Context
import app.live.channels.LiveChannelRepository
import app.gvp.util.ListStringUtils
import app.di.modules.CoroutineModule
import servicecheck.ServiceChecker
import servicecheck.listener.ServiceListener
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class IsAdvanceTVServiceEnabledUseCaseImpl : IsAdvanceTVServiceEnabledUseCase, KoinComponent {

    private val TAG = IsAdvanceTVServiceEnabledUseCaseImpl::class.java.simpleName

    /**
     * Once set, this wins over channelId in getLiveChannel.
     */
    private var liveChannel: Option<LiveChannel> = Option.empty()
    /**
     * -1 means no id has been set, so getLiveChannel returns empty unless liveChannel was set.
     */
    var channelId: Long = -1L
    private val isStartOverUseCase: IsStartOverUseCase by inject()

    override suspend operator fun invoke(): Boolean {
        // With no resolvable channel the answer is false, and neither start-over nor the service
        // checker is consulted.
        return when (val it = getLiveChannel()) {
            is None -> false
            is Some -> {
                // AdvancedTV is only checked when start-over is available for the channel
                val isStartOverEnabled = isStartOverUseCase.setLiveChannel(it.t).invoke()
                if (isStartOverEnabled) {
                    checkIfAdvanceTV()
                } else {
                    false
                }
            }
        }
    }

    override operator fun invoke(isServiceEnabledListener: IsServiceEnabledListener) {
        invoke { isServiceEnabled -> isServiceEnabledListener.onResult(isServiceEnabled) }
    }

    override operator fun invoke(isEnabled: (Boolean) -> Unit) {
        // The work is fire-and-forget: nothing cancels or returns the launched job, and the result
        // reaches the caller only through isEnabled on the main context.
        get<CoroutineScope>(CoroutineModule.defaultScopeQualifier).launch {
            val isServiceEnabled = invoke()
            withContext(get<CoroutineContext>(CoroutineModule.mainDispatcherQualifier)) {
                isEnabled(isServiceEnabled)
            }
        }
    }

    override fun setChannelPid(channelPID: String): IsAdvanceTVServiceEnabledUseCaseImpl {
        // This replaces any earlier id, but a liveChannel that is already set still takes
        // precedence.
        channelId = ListStringUtils.parseId(channelPID)
        return this
    }

    override fun setChannelId(channelId: String): IsAdvanceTVServiceEnabledUseCaseImpl {
        // toLong throws NumberFormatException for text that is not a plain integer.
        this.channelId = channelId.toLong()
        return this
    }

    override fun setLiveChannel(liveChannel: LiveChannel): IsAdvanceTVServiceEnabledUseCaseImpl {
        this.liveChannel = Option.just(liveChannel)
        return this
    }

    suspend fun getLiveChannel(): Option<LiveChannel> {
        when (val it = liveChannel) {
            is Some -> return Option.just(it.t)
            else -> Unit
        }

        when (channelId) {
            -1L -> return Option.empty()
            else -> return withContext(get<CoroutineContext>(CoroutineModule.defaultDispatcherQualifier)) {
                // The lookup runs on the default dispatcher. A null result becomes None, which
                // makes invoke return false.
                get<LiveChannelRepository>().selectLiveChannelById(channelId).toOption()
            }
        }
    }

    // Bridges the callback based service check into a suspending call
    suspend fun checkIfAdvanceTV(): Boolean {
        // This suspends until the listener resumes the continuation.
        return suspendCoroutine { continuation ->
            val ctx: Context = get()
            ServiceChecker.checkService(ctx, ServiceTypeName.ADVANCED_TV, object : ServiceListener {
                override fun onServiceEnabled(enabled: Boolean) {
                    continuation.resume(enabled)
                }

                override fun onError() {
                    // Errors are reported as disabled rather than thrown.
                    continuation.resume(false)
                }
            })
        }
    }
}
