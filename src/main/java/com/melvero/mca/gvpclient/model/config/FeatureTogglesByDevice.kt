/*
 * Holds per-device feature toggles bound by Jackson, each toggle a map from device type string to
 * flag. The lookup methods read one map by device type and treat a missing map, a missing device
 * entry or a null value as false, so a device counts as enabled only when the configuration lists
 * it as true.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

@JsonIgnoreProperties(ignoreUnknown = true)
class FeatureTogglesByDevice {

    /**
     * blackoutsEnabled and forbiddenTechnology have no lookup method here, so callers read these
     * maps directly and must handle null.
     */
    @JsonProperty("BLACKOUTS_ENABLED")
    var blackoutsEnabled: HashMap<String, Boolean>? = null

    @JsonProperty("FORBIDDEN_TECHNOLOGY_SCHEDULES_ENABLED")
    var forbiddenTechnology: HashMap<String, Boolean>? = null

    @JsonProperty("CHANNEL_MAPS_FILTER_ENABLED")
    var channelMapsFilterEnabled: HashMap<String, Boolean>? = null

    @JsonProperty("EVENTS_WITHOUT_AGERATING_ENABLED")
    var eventsWithoutAgeRatingEnabled: HashMap<String, Boolean>? = null

    @JsonProperty("RESET_PIN_AUTH")
    var isResetPinAuthEnabled: HashMap<String, Boolean>? = null

    @JsonProperty("RESET_PIN_EMAIL")
    var resetPinByEmailEnabled: HashMap<String, Boolean>? = null

    override fun toString(): String {
        return "FeatureTogglesByDevice(forbiddenTechnology=$forbiddenTechnology, " +
                "blackoutsEnabled= $blackoutsEnabled, " +
                "channelMapsFilterEnabled=$channelMapsFilterEnabled," +
                "eventsWithoutAgeRatingEnabled=$eventsWithoutAgeRatingEnabled," +
                "isResetPinAuthEnabled=$isResetPinAuthEnabled," +
                "resetPinByEmailEnabled=$resetPinByEmailEnabled)"
    }

    fun areEventsWithoutAgeRatingEnabled(deviceType: String): Boolean {
        return eventsWithoutAgeRatingEnabled?.get(deviceType) ?: false
    }

    fun isChannelMapsFilterEnabled(deviceType: String): Boolean {
        return channelMapsFilterEnabled?.get(deviceType) ?: false
    }

    /**
     * This function shares its name with the property; inside, the bare name resolves to the map
     * property.
     */
    fun isResetPinAuthEnabled(deviceType: String): Boolean {
        return isResetPinAuthEnabled?.get(deviceType) ?: false
    }

    fun isResetPinByEmailEnabled(deviceType: String): Boolean {
        return resetPinByEmailEnabled?.get(deviceType) ?: false
    }
}
