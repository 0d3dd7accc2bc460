/*
 * Start-over availability as a suspend-loaded Boolean, with a callback overload and a chainable
 * channel setter.
 */
package com.melvero.mca.go.send2tv.usecases

import app.data.async.SuspendLoader
import com.melvero.mca.gvpclient.model.app.LiveChannel

interface IsStartOverUseCase : SuspendLoader<Boolean> {
    operator fun invoke(isStartOver: (Boolean) -> Unit)
    fun setLiveChannel(liveChannel: LiveChannel): IsStartOverUseCase
}
