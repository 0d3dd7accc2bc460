package app.player.listener2;

import com.melvero.mca.gvpclient.model.app.AgeRating;

import kotlin.coroutines.Continuation;

public interface ParentalControlChecker {

    /**
     * A Kotlin suspend function seen from Java. It returns either the ParentalPinState or the
     * coroutine suspension marker.
     */
    Object checkAgeRating(String playerId, AgeRating ageRating,
                          boolean isChildrenCategory, Continuation<? super ParentalPinState> continuation);

    void checkAgeRatingAsync(String playerId, AgeRating ageRating, PlayerStateListener playerListener,
                             boolean includeCheckErrorMessage);
}
