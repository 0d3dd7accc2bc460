package app.config2

import android.content.Context
import api.callback.KeyType
import app.aura.api.GvpSession
import com.melvero.mca.aura.model.configuration.AuraConfiguration
import com.tid.enjoy.BuildConfig

/**
 * Builds the assistant's configuration from the current settings: the key-values' global.aura
 * API key and token URL (an API key selects the key type), the session's device, language and
 * country, the app version and the screen size.
 */
class AuraConfigFactory(private val context: Context) {

    fun buildConfiguration(): AuraConfiguration {
        val session = GvpSession.session
        val apiKey = GvpSession.getAuraApiKey()
        val metrics = context.resources.displayMetrics
        return AuraConfiguration(
            locale = session?.language,
            secret = session?.clientSecret,
            apiKeyValue = apiKey,
            endPointToken = GvpSession.getAuraTokenUrl(),
            type = if (apiKey.isNullOrEmpty()) KeyType.SECRET else KeyType.APIKEY,
            channelName = session?.brand,
            channelType = GvpSession.deviceType,
            channelInterface = session?.language,
            deviceId = session?.deviceId,
            deviceType = GvpSession.deviceType,
            version = BuildConfig.VERSION_NAME,
            resolution = "${metrics.widthPixels}x${metrics.heightPixels}",
            pixels = metrics.widthPixels.toString(),
            countryId = session?.country
        )
    }
}
