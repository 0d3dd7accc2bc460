package app.cast.request;

import app.pin.reset.model.ResetPinResult;

import kotlin.coroutines.Continuation;

/**
 * API contract for requesting a channel.
 */
public interface ChannelByIdRequester {

    /**
     * This uses the suspend convention, so the result arrives as a ResetPinResult through the
     * continuation.
     */
    Object fetchChannel(final int channelId, final Continuation<? super ResetPinResult> continuation);

}
