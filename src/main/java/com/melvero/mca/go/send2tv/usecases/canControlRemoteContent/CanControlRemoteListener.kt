/*
 * Receives the result of the control check, either success or an error with its ErrorState.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import com.melvero.mca.go.send2tv.view.error.ErrorState

interface CanControlRemoteListener {

    fun success()

    fun error(errorState: ErrorState)

}
