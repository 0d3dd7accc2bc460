/*
 * Reads analytics batching limits from the configuration source, preferring the Android key-value
 * section over the global section and falling back to fixed defaults when neither holds a usable
 * value.
 */
package app.aura.api

interface AnalyticsConfig : ConfigSource {

    /**
     * A negative value counts as unset: an Android value of -5 is skipped, so a global value of 50
     * wins, and with both null the result is 100.
     */
    fun getAnalyticsBatchSize(): Int =
        firstValidOf(
            { this@AnalyticsConfig.androidKeyValues?.analytics?.analyticsBatchSize },
            { this@AnalyticsConfig.global?.analytics?.analyticsBatchSize },
            valid = { it != -1 && it >= 0 },
            defaultValue = DEFAULT_BATCH_SIZE
        )

    fun getAnalyticsBatchTimeLimit(): Int =
        firstValidOf(
            { this@AnalyticsConfig.androidKeyValues?.analytics?.analyticsBatchTimeLimit },
            { this@AnalyticsConfig.global?.analytics?.analyticsBatchTimeLimit },
            valid = { it != -1 && it >= 0 },
            defaultValue = DEFAULT_BATCH_TIME_LIMIT
        )

    companion object AnalyticsDefaults {

        private const val DEFAULT_BATCH_SIZE = 100

        // Returned only when neither section supplies a non-negative time limit.
        private const val DEFAULT_BATCH_TIME_LIMIT = 86400
    }
}
