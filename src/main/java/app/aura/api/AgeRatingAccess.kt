/*
 * Finds age ratings in the instance settings' list by id, name, age, code or parsed id string,
 * returning the first match, or null when no session or list is present.
 */
package app.aura.api

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.app.AgeRating

interface AgeRatingAccess : ConfigSource {

    fun findAgeRatingById(id: Long?): AgeRating? {
        return getAgeRatings()?.find { it.id == id }
    }

    fun findAgeRatingByName(name: String?): AgeRating? {
        return getAgeRatings()?.find { it.name == name }
    }

    fun getAgeRatings(): List<AgeRating>? {
        return instanceSettings?.ageRatings
    }

    fun isEventsWithoutAgeRatingEnabled(): Boolean {
        // Without a device type or device-specific toggles, the feature counts as off.
        val deviceType = this.deviceType ?: return false
        val featureTogglesByDevice = this.global?.featureTogglesByDevice ?: return false
        return featureTogglesByDevice.areEventsWithoutAgeRatingEnabled(deviceType)
    }

    /**
     * Sorts ascending by age into a new list, leaving the configured list in its order.
     */
    fun getSortedAgeRatings(): List<AgeRating>? {
        return getAgeRatings()?.sortedBy {
            it.age
        }
    }

    fun findAgeRatingByAge(age: Int): AgeRating? {
        return getAgeRatings()?.find { it.age == age }
    }

    fun findAgeRatingByIdString(id: String?): AgeRating? {
        return findAgeRatingById(ListStringUtils.parseId(id))
    }

    fun getAgeRatingIconUrl(idAgeRating: Long): String? {
        return findAgeRatingById(idAgeRating)?.icon?.url
    }

    fun findAgeRatingByCode(code: String?): AgeRating? {
        return getAgeRatings()?.find { it.code == code }
    }
}
