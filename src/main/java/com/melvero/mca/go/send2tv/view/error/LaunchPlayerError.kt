/*
 * An ErrorState that carries the string resource id of its error message.
 */
package com.melvero.mca.go.send2tv.view.error

import androidx.annotation.StringRes

class LaunchPlayerError(@StringRes val errorMessage: Int): ErrorState()
