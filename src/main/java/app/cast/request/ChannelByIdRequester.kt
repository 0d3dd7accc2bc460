package app.cast.request

import app.pin.reset.model.ResetPinResult

/**
 * API contract for requesting a channel.
 */
interface ChannelByIdRequester {
    suspend fun fetchChannel(channelId: Int): ResetPinResult
}
