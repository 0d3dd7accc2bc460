/*
 * Builds a download session per playable item as an OfflineDownloader, returned as PlayerView2.
 * Context, cache key, user id and download path come from the constructor, while the access token
 * and DRM issuer URL are read at each call.
 */
package app.download.core

import android.content.Context
import app.aura.profile.GvpSessionManager
import app.model.vod.VodPlayableItem
import app.playback.settings.PlaybackConfig

internal class RemoteSourceFactory(
    private val context: Context,
    private val downloadPath: String,
    private val cacheKey: String,
    private val userId: String
) : SessionFactory {
    override fun createSession(item: VodPlayableItem, listener: DownloadEventListener): PlayerView2 {
        // Read on every createSession call, so each session gets the token that is current when it
        // is created.
        val token = GvpSessionManager.getSession().getAccessToken().token
        val licenseServer = PlaybackConfig.getDrmIssuerUrl()

        val logMessage = "[getDownloadRemoteSource] licenseServer -------> $licenseServer "
        return OfflineDownloader(
            context,
            item,
            cacheKey,
            userId,
            downloadPath,
            listener,
            token,
            licenseServer
        )
    }

    companion object
}
