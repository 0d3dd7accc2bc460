/*
 * The outcome of password recovery: success carries title and message resources, while an error
 * carries a title resource and text.
 */
package app.activation.usecase

import androidx.annotation.StringRes

sealed class RecoverPasswordState {
    class RecoverSuccess(@StringRes val titleRes: Int, @StringRes val messageRes: Int) :
        RecoverPasswordState()

    class RecoverError(@StringRes val titleRes: Int, val message: String) :
        RecoverPasswordState()
}
