/*
 * Exposes Aura API settings from the global config and decides whether Aura is on.
 */
package app.aura.api

import org.koin.core.KoinComponent
import app.common.DeviceUtils

interface AuraAccess : AnonymousModeAccess, KoinComponent {

    fun getAuraApiKey(): String? {
        return global?.aura?.apiKey
    }

    fun getAuraTokenUrl(): String? {
        return global?.aura?.tokenUrl
    }

    fun getAuraPrivacyPolicy(): String? {
        return global?.aura?.privacyPolicy
    }

    /**
     * Aura is off on tablets, in an anonymous session, or when the toggle is not explicitly true.
     */
    fun isAuraEnabled(): Boolean {
        return !DeviceUtils.isTablet(context)
            && !isAnonymousModeBlocked()
            && global?.featureToggles?.auraEnabled == true
    }
}
