package app.cast.request

import app.pin.reset.model.ResetPinResult

/**
 * API contract for issuing a login request and receiving a result.
 */
interface LoginRequester {
    suspend fun login(email: String, password: String): ResetPinResult
}
