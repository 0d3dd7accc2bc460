/*
 * Binds the BINGE_WATCHING_* configuration keys through Jackson into mutable fields; any key
 * missing from the input keeps its Kotlin default, and unknown keys are ignored rather than
 * failing deserialization.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class BingeWatching {

    @JsonProperty("BINGE_WATCHING_ENABLED")
    var bingeWatchingEnabled: Boolean = false

    /**
     * Unlike the enabled flag, autoplay defaults to true, so it reads true even while binge
     * watching itself is off.
     */
    @JsonProperty("BINGE_WATCHING_AUTOPLAY")
    var bingeWatchingAutoPlay: Boolean = true

    @JsonProperty("BINGE_WATCHING_POPUP_DURATION")
    var bingeWatchingPopUpDuration: Int = DEFAULT_POP_UP_DURATION

    /**
     * The VOD, LND and PVR percentages each fall back to DEFAULT_CREDITS_TIME_PERCENTAGE, 100,
     * unless their own key is present.
     */
    @JsonProperty("BINGE_WATCHING_DEFAULT_CREDITS_TIME_PERCENTAGE_VOD")
    var bingeWatchingCreditsTimePercentageVOD: Int = DEFAULT_CREDITS_TIME_PERCENTAGE

    @JsonProperty("BINGE_WATCHING_DEFAULT_CREDITS_TIME_PERCENTAGE_LND")
    var bingeWatchingCreditsTimePercentageLND: Int = DEFAULT_CREDITS_TIME_PERCENTAGE

    @JsonProperty("BINGE_WATCHING_DEFAULT_CREDITS_TIME_PERCENTAGE_PVR")
    var bingeWatchingCreditsTimePercentagePVR: Int = DEFAULT_CREDITS_TIME_PERCENTAGE

    /**
     * All six fields are listed by hand, so a new field must be added here to appear in logs.
     */
    override fun toString(): String {
        return "BingeWatching(bingeWatchingEnabled=$bingeWatchingEnabled, " +
                "bingeWatchingAutoPlay=$bingeWatchingAutoPlay, " +
                "bingeWatchingPopUpDuration=$bingeWatchingPopUpDuration, " +
                "bingeWatchingCreditsTimePercentageVOD=$bingeWatchingCreditsTimePercentageVOD, " +
                "bingeWatchingCreditsTimePercentageLND=$bingeWatchingCreditsTimePercentageLND, " +
                "bingeWatchingCreditsTimePercentagePVR=$bingeWatchingCreditsTimePercentagePVR)"
    }

    companion object {
        const val DEFAULT_POP_UP_DURATION = 10
        const val DEFAULT_CREDITS_TIME_PERCENTAGE = 100
    }
}
