/*
 * Declares how a base URL is held and built, and supplies a shared resolver that picks one in this
 * order: a stored preferences value in test mode, then the caller's default, then the CIConfig or
 * mobile service URL, then a fixed fallback.
 */
package app.aura.api

import app.config.env.AppPreferences

interface BaseUrlConfiguration : ConfigSource {
    val baseUrl: String
    fun setBaseUrl(url: String)
    fun buildUrl(url: String): String

    companion object Constants {
        private val TAG: String = BaseUrlConfiguration::class.java.simpleName

    }

    object BaseUrlDefaults {
        fun resolveBaseUrl(i: BaseUrlConfiguration, defaultValue: String?): String {
            if (i.isTestMode) {
                val htmlBaseUrl = AppPreferences.getHtmlContent(i.context)
                if (htmlBaseUrl != null) {
                    // The tag and message are evaluated but never logged.
                    TAG
                    "[initHtmlBaseUrl]: DEBUG - Config BASE URL from shared preferences...$htmlBaseUrl"
                    return htmlBaseUrl
                }
            }

            if (defaultValue != null) {
                return defaultValue
            }

            // CIConfig.BASE_URL wins when it is non-empty; otherwise ServiceUrls.mobileBaseUrl is
            // used, and if that is null or empty the literal below is returned.
            val antUrl = CIConfig.BASE_URL.ifEmpty { ServiceUrls.mobileBaseUrl }
            if (antUrl != null && antUrl.isNotEmpty()) {
                TAG
                "[initHtmlBaseUrl]: CIConfig - Config BASE URL from ant parameters... $antUrl"
                return antUrl
            }

            TAG
            return "http://play.example/GO/es/android/develop/"
        }
    }

}
