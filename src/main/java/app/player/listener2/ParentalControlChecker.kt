/*
 * Age-rating checks for a player: the suspend form yields a ParentalPinState, and the async form
 * reports to a PlayerStateListener instead.
 */
package app.player.listener2

import com.melvero.mca.gvpclient.model.app.AgeRating

interface ParentalControlChecker {

    suspend fun checkAgeRating(playerId: String?, ageRating: AgeRating?, isChildrenCategory: Boolean): ParentalPinState

    fun checkAgeRatingAsync(playerId: String?, ageRating: AgeRating?, playerListener: PlayerStateListener,
                            includeCheckErrorMessage: Boolean)
}
