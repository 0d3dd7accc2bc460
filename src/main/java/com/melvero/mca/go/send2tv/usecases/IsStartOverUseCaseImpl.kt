/*
 * Works out whether start over is allowed for a live channel given earlier through setLiveChannel.
 * Without a channel the answer is false. The check runs as a suspend call, or as a callback
 * launched on the default CoroutineScope taken from Koin. Pairing and device state come from
 * injected Send2TV services.
 */
package com.melvero.mca.go.send2tv.usecases

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.LiveChannel
import app.di.modules.CoroutineModule
import player.timing.CdnBufferUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class IsStartOverUseCaseImpl : IsStartOverUseCase, KoinComponent {

    private var liveChannel: Option<LiveChannel> = Option.empty()

    private val send2TVPairing: Send2TVPairing by inject()

    private val send2TVPlay: Send2TVPlay by inject()

    /**
     * Read only once, when the instance is created, so later pairing changes are not seen here.
     */
    val remoteType : Option<RemoteType> = send2TVPairing.currentPairedDeviceType

    override suspend operator fun invoke(): Boolean {

        return when (val liveChannel = liveChannel) {
            is Some -> {
                // Locked when neither the target device nor the CDN buffer allows start over
                val isLocked = liveChannel.t.let {
                    // The CDN path counts only when the channel has advanced CDN services and a
                    // buffer above zero milliseconds.
                    val isAdvancedCdnStartOver = it.isAdvancedCDNServices
                            && CdnBufferUtil.getCdnBufferMillis(it) > 0
                    if (send2TVPairing.isConnected) {
                        // When connected, start over is allowed if the paired device type supports
                        // it, or if the remote is CC and the CDN path applies.
                        !it.isStartOverEnabled(send2TVPlay.deviceType) && !(remoteType.isCC() && isAdvancedCdnStartOver)
                    } else {
                        // When not connected, the channel's own start over flag or the CDN path is
                        // enough.
                        !it.isStartOver && !isAdvancedCdnStartOver
                    }
                }
                !isLocked
            }
            is None -> false
        }
    }

    override fun setLiveChannel(liveChannel: LiveChannel): IsStartOverUseCaseImpl {
        this.liveChannel = Option.just(liveChannel)
        return this
    }

    override fun invoke(isStartOver: (Boolean) -> Unit) {
        // The scope is looked up on each call, so the callback runs on whatever dispatcher that
        // scope uses.
        val scope = getKoin().rootScope.get<CoroutineScope>(CoroutineModule.defaultScopeQualifier)
        scope.launch {
            val canStartOver = invoke()
            isStartOver.invoke(canStartOver)
        }
    }
}
