package app.aura.api

/**
 * Provider of Chromecast related settings.
 */
interface ChromecastSettings : ConfigSource {
    /**
     * Chromecast enabled.
     */
    val isChromecastEnabled: Boolean
        get() = ChromecastDefaults.isChromecastEnabled(this)

    /**
     * User UI language related cast language.
     */
    var castLanguage: String?

    /**
     * Cast id.
     */
    val castId: String?

    /**
     * Default implementations for Chromecast related settings getters.
     */
    object ChromecastDefaults {
        /**
         * Chromecast enabled.
         */
        fun isChromecastEnabled(q: ChromecastSettings): Boolean {
            // Reads key values from GvpSession.instance, not from q; a missing setting leaves
            // Chromecast disabled.
            return GvpSession.instance.androidKeyValues?.defaultSettings?.enableChromecast
                ?: false
        }
    }
}
