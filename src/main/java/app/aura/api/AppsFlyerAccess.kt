package app.aura.api

interface AppsFlyerAccess : ConfigSource {
    /**
     * Non-null, unlike the configuration-based variant below, which can return null.
     */
    fun getAppsFlyerDevKey(): String

    // The Android-specific key is tried first, the global one second; only non-empty keys are accepted.
    fun getAppsFlyerDevKeyOrDefault(): String? {
        return firstValidOf(
            { androidKeyValues?.analytics?.appsFlyerDevKey },
            { global?.analytics?.appsFlyerDevKey },
            { !it.isNullOrEmpty() },
            null
        )
    }
}
