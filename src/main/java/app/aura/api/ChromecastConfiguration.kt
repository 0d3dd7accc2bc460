package app.aura.api

import app.config.env.AppPreferences
import app.util.ServiceProvider

/**
 * Chromecast configuration.
 */
class ChromecastConfiguration :
    ChromecastSettings, ConfigSource by ServiceProvider.getProvider().get<ConfigSource>() {
    /**
     * TAG is the simple class name.
     */
    companion object {
        /**
         * Log tag.
         */
        val TAG = ChromecastConfiguration::class.java.simpleName
    }

    /**
     * User UI language related cast language.
     */
    override var castLanguage: String? = null
        get() {
            // Null triggers a load, so assigning null through the setter forces a reload on the
            // next read; a null load result is retried on every read.
            if (field == null) {
                field = loadCastLanguage()
            }

            return field
        }

    /**
     * Cast id.
     */
    override var castId: String? = null
        get() {
            // loadCastId never returns null, so the first read fixes the value until it is
            // reassigned.
            if (field == null) {
                field = loadCastId()
            }
            return field
        }

    /**
     * Order: test-mode preference, then a non-empty CIConfig.castId, then the fixed fallback; the
     * result is never null.
     */
    private fun loadCastId(): String? {
        // In test mode the cast id may come from the preferences
        if (isTestMode) {
            val appCastId = AppPreferences.getCastAppId(context)

            if (appCastId != null) {
                val message = "[initCastId]: CIConfig - Cast Id from ant parameters...$appCastId"
                return appCastId;
            }
        }

        val castId = CIConfig.castId
        if (castId != null && castId.isNotEmpty()) {
            val message = "[initCastId]: CIConfig - Cast Id from ant parameters...$castId"
            return castId
        }

        // Fallback cast id when none is configured
        return "YOUR_CAST_APP_ID";
    }

    /**
     * In test mode the preference wins even when null and CIConfig is not consulted; otherwise a
     * non-empty CIConfig value, else "pt_BR".
     */
    private fun loadCastLanguage(): String? {
        // In test mode the cast language always comes from the preferences
        if (isTestMode) {
            val language = AppPreferences.getInstanceLanguage(context)
            val message = "[initCastLanguage]: CIConfig - Cast language from ant parameters...$language"
            return language;
        }

        val castLanguage = CIConfig.castLanguage
        if (castLanguage != null && castLanguage.isNotEmpty()) {
            val message = "[initCastLanguage]: CIConfig - Cast language from ant parameters...$castLanguage"

            return castLanguage;
        }

        // Fallback language when none is configured
        val defLang = "pt_BR"

        val message = "CAST LANGUAGE=$defLang"

        return defLang
    }
}
