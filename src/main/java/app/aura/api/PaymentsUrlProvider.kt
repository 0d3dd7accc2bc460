/*
 * Looks up the payments URL for the current deviceType in the global config, defaulting to an
 * empty string; payments count as enabled only when the paymentsUrl property fully matches
 * DeviceUtils.REGEX_URL.
 */
package app.aura.api

import app.common.DeviceUtils

/**
 * Resolves payments base URL and derived flags.
 */
interface PaymentsUrlProvider : ConfigSource {
    val paymentsUrl: String

    object Defaults {
        fun resolvePaymentsUrl(i: PaymentsUrlProvider) =
            i.global?.general?.paymentsUrl?.get(i.deviceType) ?: ""

        fun isPaymentsEnabled(i: PaymentsUrlProvider) =
            DeviceUtils.REGEX_URL.matcher(i.paymentsUrl).matches()

    }

}
