/*
 * Reads single sign-on settings from the global configuration.
 */
package app.aura.api

interface SsoConfig : ConfigSource {

    /**
     * Off when the sso section or flag is absent.
     */
    fun isExternalAuthEnabled(): Boolean =
        this@SsoConfig.global?.sso?.externalAuth ?: false

    /**
     * The URL getters return an empty string rather than null when unset.
     */
    fun getExternalAuthPasswordChangeUrl(): String =
        this@SsoConfig.global?.sso?.externalAuthPasswordChangeUrl ?: ""

    fun getExternalAuthTvRegisterUrl(): String =
        this@SsoConfig.global?.sso?.externalAuthTVRegisterUrl ?: ""

    fun getExternalAuthPasswordRecoveryUrl(): String =
        this@SsoConfig.global?.sso?.externalAuthPasswordRecoveryUrl ?: ""
}
