/*
 * Device-keyed gates first check a Boolean that Koin provides under an override key, and read the
 * global per-device toggles only when that Boolean is false; the extension helpers apply each gate
 * to the holder's own deviceType.
 */
package app.aura.api

import app.di.modules.FeatureOverrideModule
import org.koin.core.KoinComponent

/**
 * Device-scoped feature gates (blackout, forbidden technologies).
 */
interface DeviceFeatureGate : ConfigSource, KoinComponent {

    /** Blackout state for a given device type. */
    fun isBlackoutEnabled(device: String): Boolean

    fun isForbiddenTechnology(device: String): Boolean

    object Defaults {
        fun checkBlackout(i: DeviceFeatureGate, device: String) =
            i.getKoin().get<Boolean>(FeatureOverrideModule.blackoutOverrideKey) ||
                (i.global?.featureTogglesByDevice?.blackoutsEnabled?.get(device) ?: false)

        /**
         * Here the device only has to be a key of the map, and its value is never read.
         */
        fun checkForbiddenTechnology(i: DeviceFeatureGate, device: String) =
            i.getKoin().get<Boolean>(FeatureOverrideModule.techEventsBlockedOverrideKey) ||
                (i.global?.featureTogglesByDevice
                    ?.forbiddenTechnology?.containsKey(device) ?: false)

        /**
         * A null deviceType is looked up as the empty string.
         */
        fun DeviceFeatureGate.isBlackoutForDevice() = this.isBlackoutEnabled(deviceType.orEmpty())

        fun DeviceFeatureGate.isForbiddenForDevice() = this.isForbiddenTechnology(deviceType.orEmpty())
    }
}
