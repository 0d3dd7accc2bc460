package app.aura.api

import com.melvero.mca.gvpclient.model.type.AuthType

interface RegistrationAccess : ConfigSource {

    fun getRegistrationUrl(): String? {
        return getAndroidKeyValues()?.inApp?.urlRegistration
    }

    fun getRememberPasswordUrl(): String {
        // An empty string, not null, signals a missing URL or phone, so callers must test for
        // emptiness.
        return getAndroidKeyValues()?.inApp?.urlRememberPassword ?: ""
    }

    fun getRegistrationPhone(): String {
        return getInstanceSettings()?.registrationPhone ?: ""
    }

    fun isAutologinRegistration(): Boolean {
        return getAndroidKeyValues()?.inApp?.autologinRegistration ?: false
    }

    fun isWebviewRegistration(): Boolean {
        return getAndroidKeyValues()?.inApp?.webviewRegistration ?: false
    }

    fun isOidcAuth(): Boolean {
        // A missing auth section or type yields false.
        return getAndroidKeyValues()?.auth?.authType == AuthType.OIDC.value()
    }
}
