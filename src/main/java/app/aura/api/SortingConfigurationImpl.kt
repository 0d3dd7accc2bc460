/*
 * Decides whether channel ordering is available, reading the flag once at construction from a CI
 * value, a stored preference or a time-window calculator. ConfigSource members are delegated to
 * the instance registered in the root scope, and the flag can later be overwritten in memory.
 */
package app.aura.api

import app.config.env.AppPreferences
import app.epg.event.TimeWindowCalculator
import app.util.ServiceProvider

/**
 * The delegate is resolved once, when the instance is created, and is not looked up again.
 */
internal class SortingConfigurationImpl : OrderingSettings, ConfigSource by ServiceProvider.getProvider()
    .rootScope.get<ConfigSource>(ConfigSource::class, null, null) {

    /**
     * Evaluated only at construction, so later changes to the sources are not seen unless
     * setOrderingEnabled is called.
     */
    private var sortingEnabled: Boolean = readSortingEnabled()

    /**
     * A non-empty CI value wins; otherwise the stored preference is used in test mode
     * and the calculator's flag in every other case.
     */
    fun readSortingEnabled(): Boolean = CIConfig.ENABLE_EPG_NON_SUBSCRIBED_CHANNELS.let { configValue ->
        if (configValue.isNotEmpty()) {
            // Only "true", ignoring case, gives true; any other non-empty value such as "yes"
            // gives false.
            configValue.toBoolean()
        } else {
            if (isTestMode) {
                AppPreferences.isNonSubscribedChannelsEnabled(context)
            } else {
                ServiceProvider.getProvider()
                    .rootScope.get<TimeWindowCalculator>(TimeWindowCalculator::class, null, null)
                    .enabled
            }
        }
    }

    override fun isOrderingAvailable(): Boolean {
        return sortingEnabled
    }

    override fun setOrderingEnabled(enabled: Boolean) {
        // Changes only this in-memory value; nothing is written back to preferences or the
        // calculator.
        sortingEnabled = enabled
    }

    companion object {
        private val TAG: String = SortingConfigurationImpl::class.java.simpleName
    }
}
