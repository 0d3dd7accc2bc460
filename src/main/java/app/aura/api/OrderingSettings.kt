package app.aura.api

/**
 * Provider of ordering related settings.
 */
interface OrderingSettings : OrderingConfig {
    /**
     * Is ordering available.
     */
    fun isOrderingAvailable(): Boolean

    /**
     * Set ordering is active or not.
     */
    fun setOrderingEnabled(isEnabled: Boolean)

    /**
     * Get value to order channels and programs by ordering.
     */
    fun getOrderValue(order: Long): String? =
        OrderingDefaults.getOrderValue(this, order)

    /**
     * Is it a valid order value.
     */
    fun isValidOrder(order: Int): Boolean =
        OrderingDefaults.isValidOrder(this, order)

    /**
     * Default implementations for ordering related settings getters.
     */
    object OrderingDefaults {
        /**
         * Is it a valid order value.
         */
        fun isValidOrder(q: OrderingSettings, order: Int): Boolean {
            // Order 10 passes this step only while recommendation is enabled; every other order
            // passes, e.g. order 10 with recommendation off gives false.
            val isRecommendationModified = q.isRecommendationEnabled || order != 10

            // The configured default ordering must also accept the order; missing configuration
            // rejects every order.
            return isRecommendationModified &&
                (q.global?.general?.defaultOrdering?.isValidOrder(order) ?: false)
        }

        /**
         * Get value to order channels and programs by ordering.
         */
        fun getOrderValue(q: OrderingSettings, order: Long): String? {
            // Null when no default ordering is configured.
            return q.global?.general?.defaultOrdering?.getOrderValue(order)
        }
    }
}
