package app.aura.api

/**
 * Build settings that point the app at its servers. Each is read from the system property
 * `ci.<name>` or the environment variable `CI_<NAME>`; `ci.backend` (CI_BACKEND) is the base URL of
 * the servers' stand-in on this machine and gives the server addresses below their defaults.
 * Unset, every value is empty and the code's own defaults stand.
 */
object CIConfig {
    private val backend = setting("backend", "")

    private fun setting(name: String, default: String): String =
        System.getProperty("ci.$name") ?: System.getenv("CI_${name.toUpperCase()}") ?: default

    private fun onBackend(name: String, path: String, default: String = ""): String =
        setting(name, if (backend.isEmpty()) "" else backend + path).ifEmpty { default }

    @JvmField val API_URL = onBackend("api_url", "service/")
    @JvmField val QUADEZO_URL = onBackend("quadezo_url", "content")
    @JvmField val INSTANCE_ID = setting("instance_id", "").let { if (it.isEmpty() && backend.isNotEmpty()) "25" else it }
    @JvmField val INSTANCE_LANGUAGE = setting("instance_language", "")
    @JvmField val ENABLE_EPG_NON_SUBSCRIBED_CHANNELS = setting("enable_epg_non_subscribed_channels", "")
    /** Base of the HTML files (i18n strings, legal terms). */
    @JvmField val BASE_URL = onBackend("base_url", "")
    @JvmField val BFF_URL = onBackend("bff_url", "bff/")
    /** The Direct Line bot service the assistant's conversation goes to (BotApiClient). */
    @JvmField val DIRECT_LINE_URL = onBackend("direct_line_url", "", "https://directline.botframework.com")
    @JvmField val castId: String? = setting("cast_id", "")
    @JvmField val castLanguage: String? = setting("cast_language", "")
}
