/*
 * Reads registration and authentication settings from the Android in-app config and instance
 * settings.
 */
package app.aura.api

import com.melvero.mca.gvpclient.model.type.AuthType

interface RegistrationAccess : ConfigSource {

    fun getRegistrationUrl(): String? {
        return androidKeyValues?.inApp?.urlRegistration
    }

    /**
     * A missing value falls back to an empty string rather than null, here and in
     * getRegistrationPhone.
     */
    fun getRememberPasswordUrl(): String {
        return androidKeyValues?.inApp?.urlRememberPassword ?: ""
    }

    fun getRegistrationPhone(): String {
        return instanceSettings?.registrationPhone ?: ""
    }

    fun isAutologinRegistration(): Boolean {
        return androidKeyValues?.inApp?.autologinRegistration ?: false
    }

    fun isWebviewRegistration(): Boolean {
        return androidKeyValues?.inApp?.webviewRegistration ?: false
    }

    /**
     * A missing auth type never matches, giving false.
     */
    fun isOidcAuth(): Boolean {
        return androidKeyValues?.auth?.authType == AuthType.OIDC.value()
    }
}
