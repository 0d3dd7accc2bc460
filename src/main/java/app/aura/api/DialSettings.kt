package app.aura.api

/**
 * Provider of DIAL related settings.
 */
interface DialSettings : ChromecastSettings {
    /**
     * DIAL enabled.
     */
    val isDialEnabled: Boolean

    /**
     * DIAL timeout.
     */
    val dialTimeout: Long

    /**
     * DIAL supported manufacturers.
     */
    val dialManufacturers: Array<String>

    /**
     * DIAL supported model names.
     */
    val dialModelNames: Array<String>

    /**
     * DIAL discovery enabled.
     */
    val isDialDiscoveryEnabled: Boolean

    /**
     * Default implementations for DIAL related settings getters.
     */
    object DialDefaults {
        /**
         * DIAL polling time.
         */
        fun getDialPollingTime(q: DialSettings): Long {
            // Defaults to 1000 when no DIAL polling time is configured.
            return q.androidKeyValues?.dial?.dialPollingTime ?: 1000
        }

        /**
         * DIAL unsupported manufacturers.
         */
        fun getUnsupportedManufacturers(q: DialSettings): Array<String> {
            // An empty array, never null, so callers can iterate without a null check.
            return q.androidKeyValues?.dial?.unsupportedManufacturers ?: emptyArray()
        }

        /**
         * DIAL unsupported model names.
         */
        fun getUnsupportedModelNames(q: DialSettings): Array<String> {
            // An empty array, never null, when no model names are configured.
            return q.androidKeyValues?.dial?.unsupportedModelNames ?: emptyArray()
        }

        /**
         * Graphene enabled.
         */
        fun isGrapheneEnabled(q: DialSettings): Boolean {
            // Graphene stays off unless the DIAL settings explicitly enable it.
            return q.androidKeyValues?.dial?.grapheneEnabled
                ?: false
        }
    }
}
