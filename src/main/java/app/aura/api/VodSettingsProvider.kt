package app.aura.api

/**
 * Provider of VOD related settings.
 */
interface VodSettingsProvider : ConfigSource {
    /**
     * Root channel id.
     */
    val rootChannelId: Int
        get() = VodSettingsDefaults.getRootChannelId(this)

    /**
     * T-VOD enable flag.
     */
    val isTVodEnabled: Boolean
        get() = VodSettingsDefaults.isTVodEnabled(this)

    /**
     * Default implementations for VOD related settings getters.
     */
    object VodSettingsDefaults {
        /**
         * Root channel id.
         */
        fun getRootChannelId(q: VodSettingsProvider): Int {
            // -1 stands for "no root channel" when instance settings or the field are absent.
            return q.instanceSettings?.rootChannelId ?: -1
        }

        /**
         * T-VOD enable flag.
         */
        fun isTVodEnabled(q: VodSettingsProvider): Boolean {
            // T-VOD stays disabled unless key values explicitly enable it.
            return q.androidKeyValues?.defaultSettings?.tVodEnable ?: false
        }
    }
}
