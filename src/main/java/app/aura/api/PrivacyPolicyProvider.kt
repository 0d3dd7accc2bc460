package app.aura.api

/**
 * Provider of privacy policy related settings.
 */
interface PrivacyPolicyProvider : ConfigSource {
    /**
     * Privacy policy url.
     */
    val privacyPolicyUrl: String
        get() = PrivacyPolicyDefaults.getPrivacyPolicyUrl(this)

    /**
     * Default implementations for privacy policy getters.
     */
    object PrivacyPolicyDefaults {
        /**
         * Privacy policy url, or the default one when none is configured.
         */
        fun getPrivacyPolicyUrl(q: PrivacyPolicyProvider): String {
            // An empty configured value counts as unset, so both null and "" fall back to the
            // built-in url and the result is never empty.
            return getPrivacyPolicy(q)?.takeIf { it.isNotEmpty() }
                ?: "http://www.operator.example/portalweb/appmanager/env/web?_nfls=false&_nfpb=true&_pageLabel=instPrivacidadePage&cliente=1&cltype=c291Y2xpZW50ZQ&regional=SP#"
        }

        /**
         * Privacy policy from settings.
         */
        fun getPrivacyPolicy(q: PrivacyPolicyProvider): String? {
            // Null when any link in the settings chain is missing; use getPrivacyPolicyUrl for a
            // non-null value.
            return q.androidKeyValues?.defaultSettings?.privacyPolicy
        }
    }
}
