package app.cast.request;

import app.pin.reset.model.ResetPinResult;

import kotlin.coroutines.Continuation;

/**
 * API contract for issuing a login request and receiving a result.
 */
public interface LoginRequester {

    /**
     * This uses the suspend convention, so the login outcome comes back through the continuation
     * as a ResetPinResult.
     */
    Object login(final String email,
                 final String password, final Continuation<? super ResetPinResult> continuation);

}
