package app.cast.request;

import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.model.type.PinType;

import app.pin.reset.model.ResetPinResult;

import kotlin.coroutines.Continuation;

/**
 * API contract for requesting a pin.
 */
public interface PinRequester {

    /**
     * This follows the Kotlin suspend-function convention. The ResetPinResult comes through the
     * continuation, and the returned Object is either that result or a suspension marker.
     */
    Object requestPin(
            final String requiredPinType,
            final String levelId,
            final PinType pinType,
            final AccessToken accessToken,
            final Continuation<? super ResetPinResult> continuation);

}
