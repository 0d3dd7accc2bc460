/*
 * Passes Android and then global analytics suppliers, a not -1 test and a VOD_AND_LIVE default to
 * firstValidOf, and converts the result to MonitorMode.
 */
package app.aura.api

import analytics.player.monitor.MonitorMode

interface YouboraSettingsSource : ConfigSource {
    val youboraIntegrationLevel: MonitorMode get() = firstValidOf(
            { androidKeyValues?.analytics?.youboraIntegrationLevel },
            { global?.analytics?.youboraIntegrationLevel },
            { it.toInt() != -1 },
            MonitorMode.VOD_AND_LIVE.value())
            .toInt()
            .let(MonitorMode::fromInt)
}
