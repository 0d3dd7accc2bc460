/*
 * Holds the form state for resetting a PIN as LiveData strings, starting empty so bindings never
 * see null for the PIN and error fields. The title and message are built once in init from
 * ChannelLookup keys for the given pinType. The email is pre-filled only when isEmailRequired()
 * holds. clearErrors and clearPins reset their field pairs back to empty.
 */
package e.g.a.b.resetpin.vm

import androidx.lifecycle.MutableLiveData
import app.aura.api.GvpSession
import app.channels.lookup.ChannelLookup
import com.melvero.mca.gvpclient.model.User
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.inject

class ResetPinFormViewModel(
        private val user: User?,
        val pinType: Int
) : KoinComponent {

    /**
     * Koin resolves this lazily on first access, which happens during init through buildTitle().
     */
    private val stringProvider: ChannelLookup by inject()

    val newPin = MutableLiveData<String>().apply {
        value = ""
    }

    val confirmPin = MutableLiveData<String>().apply {
        value = ""
    }

    val email = MutableLiveData<String>().apply {
        // For a user with an email and GvpSession reporting no PIN set, this holds that email.
        // Otherwise it holds "".
        value = if (isEmailRequired()) user?.email else ""
    }

    val newPinError = MutableLiveData<String>().apply {
        value = ""
    }

    val pinStatus = MutableLiveData<String>().apply {
        value = ""
    }

    val confirmPinError = MutableLiveData<String>().apply {
        value = ""
    }

    val title = MutableLiveData<String>()
    val message = MutableLiveData<String>()

    /**
     * This runs after the property initializers above, so email is already set when title and
     * message are built.
     */
    init {
        title.value = buildTitle()
        message.value = buildMessage()
    }

    fun clearErrors() {
        newPinError.value = ""
        confirmPinError.value = ""
    }

    fun clearPins() {
        newPin.value = ""
        confirmPin.value = ""
    }

    /**
     * This is true only when the user has a non-empty email and no PIN is set yet. A null user
     * gives false.
     */
    fun isEmailRequired() = !user?.email.isNullOrEmpty() && !GvpSession.instance.isPinSet

    fun buildMessage() = stringProvider.buildKey(R.string.reset_pin_cover_auth_message, pinType)

    fun buildTitle() = stringProvider.buildKey(R.string.reset_pin_cover_auth_title, pinType)
}
