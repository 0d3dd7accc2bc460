/*
 * Stand-in of the Swrve engagement SDK integration (an outside analytics and messaging service that
 * no registry serves here). Plain: it logs what the app hands it and sends nothing.
 */
package app.swrve

import android.util.Log

object SwrveIntegration {
    private const val TAG = "SwrveIntegration"

    @JvmStatic fun initSwrve() = Log.d(TAG, "[initSwrve]")

    @JvmStatic fun onLogin(user: Any?) = Log.d(TAG, "[onLogin] $user")

    @JvmStatic fun getTag(event: Any?) = Log.d(TAG, "[event] $event")

    @JvmStatic fun sendPurchase(purchase: Any?) = Log.d(TAG, "[purchase] $purchase")

    @JvmStatic fun setRegistrationId(token: String?) = Log.d(TAG, "[registrationId] $token")

    @JvmStatic fun sendMainScreenEvent() = Log.d(TAG, "[mainScreen]")
}
