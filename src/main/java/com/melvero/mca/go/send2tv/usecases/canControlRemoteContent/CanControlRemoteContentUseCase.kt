/*
 * Declares a check that reports to a listener whether remote content can be controlled, and is
 * also a ScopedCallback of an optional ErrorState.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import arrow.core.Option
import com.melvero.mca.go.send2tv.view.error.ErrorState
import app.data.async.ScopedCallback

interface CanControlRemoteContentUseCase : ScopedCallback<Option<ErrorState>> {

    fun invoke(listener: CanControlRemoteListener)

}
