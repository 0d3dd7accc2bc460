/*
 * Runs a password-recovery request and reports the result as RecoverPasswordState. setToggle
 * passes the user and the boolean flag to GvpSessionManager.recoverPassword together with
 * sessionListener. A success callback with a null session posts RecoverSuccess, with texts chosen
 * by the contact-us setting. Errors map by code to RecoverError, always with the same title.
 * States are sent with postValue, so callbacks may come from any thread.
 */
package app.activation.usecase

import android.content.Context
import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.core.livedata.toMediatorLiveData
import app.aura.api.AppSettings
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get

class RecoverPasswordUsecaseImpl : ToggleSink, KoinComponent {
    private val state = MutableLiveData<RecoverPasswordState>()
    private val toggleState: LiveData<RecoverPasswordState> = state.toMediatorLiveData()

    override fun getToggleState(): LiveData<RecoverPasswordState> = toggleState

    override fun setToggle(user: String, button: Boolean) {
        // The Context comes from Koin through the untyped get(). The result is reported only
        // through sessionListener.
        GvpSessionManager.recoverPassword(get(), sessionListener, user, button)
    }

    private var sessionListener: SessionListener = object : SessionListener {
        override fun onSessionReady(data: GvpSession?) {
            Log.d(TAG, "[LoginSessionListener.onSessionRequestSuccess]: $data)")
            // apply returns the non-null session, so run executes only for null data. A non-null
            // session calls the empty onSessionSuccess and posts no state.
            data?.apply {
                onSessionSuccess()
            } ?: run {
                postRecoverSuccess()
            }
        }

        override fun onSessionError(error: GvpError?) {
            Log.d(TAG, "[LoginSessionListener.onSessionRequestFailure]: ${error?.message}")

            // error codes reported by the failed session request
            when (error?.code) {
                -100001,
                -100002,
                -100003 -> {
                    val dialogMessage =
                        get<Context>().getString(R.string.dialog_connection_text)
                    postDialog(R.string.login_error_dialog_title, (dialogMessage ?: ""))
                }

                -100000 -> {
                    val dialogMessage = get<Context>().getString(R.string.generic_error_message)
                    postDialog(R.string.login_error_dialog_title, (dialogMessage ?: ""))
                }
                else -> {
                    // For example, a null error gives null from the safe call, so the generic text
                    // from the previous line remains.
                    var dialogMessage = get<Context>().getString(R.string.generic_error_message) ?: ""
                    // The error's own message is used when messageOrDefault supplies one. A null error
                    // keeps the generic text.
                    dialogMessage = error?.messageOrDefault(dialogMessage) ?: dialogMessage

                    postDialog(R.string.login_error_dialog_title, dialogMessage)
                }
            }
        }
    }

    private fun postRecoverSuccess() {
        // A null session or null instanceSettings skips this block and falls through to the
        // default texts below.
        AppSettings.instance.session?.instanceSettings?.let {
            // When contact-us is disabled, the link-variant texts are posted and return stops the
            // default pair from overwriting them.
            if (it.disableContactUs) {
                state.postValue(
                    RecoverPasswordState.RecoverSuccess(
                        R.string.login_recover_link_pass_success_dialog_title,
                        R.string.login_recover_link_pass_success_dialog_message
                    )
                )
                return
            }
        }

        state.postValue(
            RecoverPasswordState.RecoverSuccess(
                R.string.login_recover_pass_success_dialog_title,
                R.string.login_recover_pass_success_dialog_message
            )
        )
    }

    /**
     * Both callers pass login_error_dialog_title, so only the message changes.
     */
    private fun postDialog(@StringRes titleRes: Int, message: String) {
        state.postValue(RecoverPasswordState.RecoverError(titleRes, message))
    }

    private fun onSessionSuccess() {}

    companion object {
        /**
         * Tagged with the interface name ToggleSink.
         */
        private val TAG = ToggleSink::class.java.simpleName
    }
}
