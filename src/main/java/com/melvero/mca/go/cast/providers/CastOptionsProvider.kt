/*
 * Supplies the Cast framework's configuration. The notification opens HomeActivity when tapped, it
 * is wrapped in media options, and both are registered under the receiver application id read from
 * the GvpSession singleton. The id is read when the framework asks for options, so GvpSession must
 * hold it by then. No extra session providers are offered.
 */
package com.melvero.mca.go.cast.providers

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.melvero.mca.go.home.activities.HomeActivity

import app.aura.api.GvpSession

class CastOptionsProvider : OptionsProvider {

    companion object {
        var TAG: String = CastOptionsProvider::class.java.simpleName
    }

    override fun getCastOptions(context: Context): CastOptions {
        val logMessage = "[getCastOptions]: appId[" + GvpSession.instance.castId + "]"

        // Tapping the media notification launches the activity named here by its fully qualified
        // class name.
        val notificationOptions = NotificationOptions.Builder()
                .setTargetActivityClassName(HomeActivity::class.java.name).build()

        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build()

        // The receiver id is read from GvpSession a second time here, not taken from the log text
        // built above.
        return CastOptions.Builder()
                .setReceiverApplicationId(GvpSession.instance.castId)
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    /**
     * Returning null adds no providers beyond the framework's default Cast session provider.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
