/*
 * Reads binge-watching options from the global feature toggles and the Android key-values, using a
 * fixed default whenever any link in the path is null.
 */
package app.aura.api

import app.util.toFraction

interface BingeWatchingSettings : ConfigSource {
    object Defaults {
        /**
         * Active only when both the global toggle and the Android flag are true.
         */
        fun isActive(k: BingeWatchingSettings) = isFeatureEnabled(k) && isEnabled(k)
        fun isFeatureEnabled(k: BingeWatchingSettings) = k.global?.featureToggles?.bingeWatchingEnabled ?: false
        fun isEnabled(k: BingeWatchingSettings) = k.androidKeyValues?.bingeWatching?.bingeWatchingEnabled ?: false
        /**
         * A zero or negative duration also falls back to 10.
         */
        fun getPopUpDuration(k: BingeWatchingSettings) = k.androidKeyValues?.bingeWatching?.bingeWatchingPopUpDuration?.takeIf { it > 0 } ?: 10
        fun isAutoPlay(k: BingeWatchingSettings) = k.androidKeyValues?.bingeWatching?.bingeWatchingAutoPlay ?: false
        /**
         * A missing percentage defaults to 100 before toFraction converts it.
         */
        fun getCreditsPercentageLND(k: BingeWatchingSettings) =
            (k.androidKeyValues?.bingeWatching?.bingeWatchingCreditsTimePercentageLND ?: 100).toFraction()

        fun getCreditsPercentageVOD(k: BingeWatchingSettings) =
            (k.androidKeyValues?.bingeWatching?.bingeWatchingCreditsTimePercentageVOD ?: 100).toFraction()

    }

}
