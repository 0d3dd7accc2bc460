/*
 * Registers a push token with Swrve and with the current GVP session. registerToken either uses
 * the token it is given or asks Firebase Instance ID for one asynchronously. The success listener
 * passes that token into the same sendToken path, and failures are dropped. The token reaches the
 * session only when a session exists, its access token is unexpired and the GCM preference is on.
 */
package app.push.register

import android.content.Context
import app.aura.profile.GvpSessionManager
import app.config.env.AppPreferences
import app.di.provider.DependencyProvider
import app.swrve.SwrveIntegration
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

internal class NotificationRegisterDelegate {

    companion object {

        private val TAG = NotificationRegisterDelegate::class.java.simpleName

        @JvmStatic
        @JvmOverloads
        fun registerToken(token: String? = null) {
            // A non-null token skips the Firebase lookup entirely.
            if (token != null) {
                sendToken(token)
            } else {
                FirebaseInstanceId.getInstance().instanceId
                        .addOnSuccessListener(RegisterSuccessListener)
                        .addOnFailureListener(RegisterFailureListener)
            }
        }

        private fun sendToken(token: String) {
            // Swrve receives the token before any session check, so it is set even when the
            // session step is skipped.
            SwrveIntegration.setRegistrationId(token)

            val context = DependencyProvider.getContext()
            val session = GvpSessionManager.getSession()

            if (session != null && !session.accessToken.isExpired) {
                if (isNetworkAvailable(context)) {
                    trySendToken(token)
                }
            }
        }

        private fun isNetworkAvailable(context: Context): Boolean {
            // Only the GCM preference is read; network connectivity is not checked.
            return AppPreferences.isGcmEnabled(context)
        }

        /**
         * Re-reads the session and returns true only when the token was given to it, which
         * registers it with the session's trusted device.
         */
        private fun trySendToken(token: String?): Boolean {
            val session = GvpSessionManager.getSession()
            return if (session != null && !session.accessToken.isExpired) {
                session.setNotificationToken(token)
                true

            } else {
                false
            }
        }
    }

    private object RegisterSuccessListener : OnSuccessListener<InstanceIdResult> {
        override fun onSuccess(instanceIdResult: InstanceIdResult) {
            // Results arrive on the listener asynchronously, after registerToken has already
            // returned.
            instanceIdResult.token.also { sendToken(it) }
        }
    }

    private object RegisterFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            // A failed token lookup is ignored
        }
    }
}
