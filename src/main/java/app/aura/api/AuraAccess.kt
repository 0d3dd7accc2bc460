package app.aura.api

import org.koin.core.KoinComponent
import app.common.DeviceUtils

interface AuraAccess : AnonymousModeAccess, KoinComponent {

    fun getAuraApiKey(): String? {
        return getGlobal()?.aura?.apiKey
    }

    fun getAuraTokenUrl(): String? {
        return getGlobal()?.aura?.tokenUrl
    }

    fun getAuraPrivacyPolicy(): String? {
        return getGlobal()?.aura?.privacyPolicy
    }

    fun isAuraEnabled(): Boolean {
        // Tablets never get Aura whatever the toggle says, and a missing toggle also disables it.
        return !DeviceUtils.isTablet(getContext())
            && !isAnonymousModeBlocked()
            && getGlobal()?.featureToggles?.auraEnabled == true
    }
}
