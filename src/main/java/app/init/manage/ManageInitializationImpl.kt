/*
 * Chooses how playback continues, from network connectivity and values kept in AppPreferences:
 * proceed normally, proceed with a forced D2p mode, or report the content unavailable. When a
 * connection exists, play saves the current D2p flag and the ImageUrlBuilder base URL.
 * bindCallbacks and unbindCallbacks read those saved values back to restore the base URL and the
 * session without a connection. Within this class, play is the only place these values are
 * written, so the restore paths only have something to restore after a connected play call. Every
 * method resolves a Context from the Koin root scope each time it needs one.
 */
package app.init.manage

import android.content.Context
import android.util.Log
import app.aura.profile.GvpSession
import app.common.NetworkUtils
import app.aura.api.GvpSession as SessionHolder
import app.config.env.AppPreferences
import app.gvp.util.ImageUrlBuilder
import org.koin.core.KoinComponent

internal class ManageInitializationImpl : PlaybackCallbacks, KoinComponent {

    /**
     * Any internet connection counts as reaching SPOTLIGHT; the host itself is not probed.
     */
    fun isSpotlightAvailable(): Boolean {
        return NetworkUtils.isInternetConnected(getKoin().rootScope.get<Context>(Context::class, null, null))
    }

    override fun play(
        session: GvpSession?,
        onSuccess: (GvpSession, Boolean) -> Unit,
        onD2pActive: (GvpSession, Boolean, Long?) -> Unit,
        onNotAvailable: () -> Unit
    ) {
        // Branches are tested in order: a null session ends before any network check, and the
        // stored D2p flag is read only when offline. For example, a non-null session while offline
        // with the stored flag true leads to onD2pActive.
        when {
            session == null -> {
                onNotAvailable()
            }

            isSpotlightAvailable() -> {
                /* Estamos en una red que permite la conexion hacia SPOTLIGHT */

                /* Guardamos el valor de d2pActive */
                val d2pActive = SessionHolder.instance.isDtpEnabled()
                // Saving the flag here lets the offline branch below and the bind and unbind
                // methods decide later without a network.
                AppPreferences.setD2pActive(getKoin().rootScope.get<Context>(Context::class, null, null), d2pActive)

                var spotlightHost = ImageUrlBuilder.getBaseUrl()
                Log.i(LOG_TAG, "[manageSuccess] save spotlightHost... $spotlightHost")
                // This stored host is what bindCallbacks and unbindCallbacks push back into
                // ImageUrlBuilder.
                AppPreferences.setSpotlightHost(getKoin().rootScope.get<Context>(Context::class, null, null), spotlightHost)
                onSuccess(session, d2pActive)
            }

            // Reached only with a non-null session and no connection; the flag passed on is
            // re-read from the preference that just tested true.
            AppPreferences.isD2pActive(getKoin().rootScope.get<Context>(Context::class, null, null)) -> {
                /* no estamos en SPOTLIGHT pero FORZAMOS el D2p para usuarios con este permiso */
                onD2pActive(
                    session,
                    AppPreferences.isD2pActive(getKoin().rootScope.get<Context>(Context::class, null, null)),
                    AppPreferences.getD2pUserId(getKoin().rootScope.get<Context>(Context::class, null, null))
                )
            }

            else -> {
                onNotAvailable()
            }
        }
    }

    override fun unbindCallbacks(
        onSession: (GvpSession, Boolean, Long?) -> Unit,
        onFallback: () -> Unit
    ) {
        // Same steps as bindCallbacks; only the log tag differs.
        if (AppPreferences.isD2pActive(getKoin().rootScope.get<Context>(Context::class, null, null))) {
            /* actualizamos el BASE_URL de la API con el spotlightHost guardado */
            val spotlightHost = AppPreferences.getSpotlightHost(getKoin().rootScope.get<Context>(Context::class, null, null))
            Log.i(LOG_TAG, "[manageGeoBlocking] setSpotlightHost... $spotlightHost")
            ImageUrlBuilder.setBaseUrl(spotlightHost)

            // Restore the GvpSession
            GvpSession.restoreSession(getKoin().rootScope.get<Context>(Context::class, null, null), SessionHolder.instance.session, null)?.let {
                onSession(
                    it,
                    AppPreferences.isD2pActive(getKoin().rootScope.get<Context>(Context::class, null, null)),
                    AppPreferences.getD2pUserId(getKoin().rootScope.get<Context>(Context::class, null, null))
                )
            } ?: run {
                onFallback()
            }
        } else {
            // With the flag false, neither the base URL nor the session is touched.
            onFallback()
        }
    }

    override fun bindCallbacks(
        onSession: (GvpSession, Boolean, Long?) -> Unit,
        onFallback: () -> Unit
    ) {
        if (AppPreferences.isD2pActive(getKoin().rootScope.get<Context>(Context::class, null, null))) {
            /* actualizamos el BASE_URL de la API con el spotlightHost guardado */
            val spotlightHost = AppPreferences.getSpotlightHost(getKoin().rootScope.get<Context>(Context::class, null, null))
            Log.i(LOG_TAG, "[manageNotNetwork] setSpotlightHost... $spotlightHost")
            ImageUrlBuilder.setBaseUrl(spotlightHost)
            // Restore the GvpSession
            GvpSession.restoreSession(getKoin().rootScope.get<Context>(Context::class, null, null), SessionHolder.instance.session, null)?.let {
                onSession(
                    it,
                    AppPreferences.isD2pActive(getKoin().rootScope.get<Context>(Context::class, null, null)),
                    AppPreferences.getD2pUserId(getKoin().rootScope.get<Context>(Context::class, null, null))
                )
            } ?: run {
                onFallback()
            }

        } else {
            onFallback()
        }
    }

    companion object {
        private val LOG_TAG: String = ManageInitializationImpl::class.java.simpleName
    }
}
