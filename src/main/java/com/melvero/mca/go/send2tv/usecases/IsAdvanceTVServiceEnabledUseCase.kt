/*
 * Loader answering whether an advanced TV service is enabled for a channel. The channel is given
 * through chained setters taking a live channel, a PID or an id.
 */
package com.melvero.mca.go.send2tv.usecases

import com.melvero.mca.gvpclient.model.app.LiveChannel

import app.data.async.SuspendLoader

interface IsAdvanceTVServiceEnabledUseCase : SuspendLoader<Boolean> {
    fun setLiveChannel(liveChannel: LiveChannel): IsAdvanceTVServiceEnabledUseCase
    fun setChannelPid(channelPID: String): IsAdvanceTVServiceEnabledUseCase
    fun setChannelId(channelId: String): IsAdvanceTVServiceEnabledUseCase
    fun invoke(isServiceEnabledListener: IsServiceEnabledListener)
    /**
     * Lambda alternative to the listener overload of invoke.
     */
    fun invoke(isEnabled: (Boolean) -> Unit)
}
