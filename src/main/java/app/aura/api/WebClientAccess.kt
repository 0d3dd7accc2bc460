/*
 * Builds the web client URL and decides whether live OTT is active.
 */
package app.aura.api

import app.aura.profile.GvpSessionManager

interface WebClientAccess : ConfigSource {

    fun getWebClientUrl(): String {
        val defaultServer = "http://www.webclient.example"

        var result = global?.general?.webClient ?: defaultServer

        if (!result.startsWith("http")) {
            result = "https://$result"
        }
        if (result.endsWith("/")) {
            result = result.dropLast(1)
        }
        return result
    }

    fun isFeatureFlagOn(): Boolean {
        return tokenFeatures.hasLiveTv()
    }

    /**
     * With the advanced-TV feature present, the session must also enable live TV.
     */
    fun isLiveOttActive(): Boolean {
        return isLiveOttEnabled() && (
                        !isFeatureFlagEnabled()
                                || GvpSessionManager.getSession()?.isLiveTVEnabled() == true
                )
    }

    fun isLiveOttEnabled(): Boolean {
        return instanceSettings?.isEnabledLiveOtt ?: false
    }

    fun isFeatureFlagEnabled(): Boolean {
        return tokenFeatures.hasAdvancedTv()
    }
}
