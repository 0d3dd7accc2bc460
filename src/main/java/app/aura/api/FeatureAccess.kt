/*
 * Decides recording availability by combining three sources: catalog token features, global
 * feature toggles and the current player session's services. Each of cPVR and rPVR needs all three
 * to be true.
 */
package app.aura.api

import app.aura.profile.GvpSessionManager

interface FeatureAccess : ConfigSource {
    /**
     * Recording is allowed only through cPVR; rPVR is checked separately by isRecordingEnabled.
     */
    fun isRecordingAllowed(): Boolean = isCpvrOrRpvrAvailable()

    fun isCpvrOrRpvrAvailable(): Boolean {
        return isCpvrAvailable() && isCpvrEnabled() && isCpvrSupported()
    }

    fun isCpvrAvailable(): Boolean {
        return tokenFeatures.hasCPvr()
    }

    fun isCpvrEnabled(): Boolean {
        return global?.featureToggles?.cpvrEnabled ?: false
    }

    fun isRpvrEnabled(): Boolean {
        return global?.featureToggles?.rpvrEnabled ?: false
    }

    fun isRecordingEnabled(): Boolean {
        return isRpvrAvailable() && isRpvrEnabled() && isRpvrSupported()
    }

    fun isRpvrAvailable(): Boolean {
        return tokenFeatures.hasNPvr()
    }

    /**
     * True when either cPVR or rPVR passes all its checks.
     */
    fun isRecordingOrPlayable(): Boolean {
        return isRecordingAllowed()
            || isRecordingEnabled()
    }

    fun isCpvrSupported(): Boolean {
        return GvpSessionManager.getSession()?.isCPvrService() ?: false
    }

    fun isRpvrSupported(): Boolean {
        return GvpSessionManager.getSession()?.isNPvrService() ?: false
    }
}
