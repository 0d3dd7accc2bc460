/*
 * Contract for a suspending PIN request that reports its outcome as a ResetPinResult.
 */
package app.cast.request

import app.pin.reset.model.ResetPinResult
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.type.PinType

/**
 * API contract for requesting a pin.
 */
interface PinRequester {
    /**
     * The access token is nullable, so a request can be made without one.
     */
    suspend fun requestPin(requiredPinType: String, levelId: String, pinType: PinType, accessToken: AccessToken?): ResetPinResult
}
