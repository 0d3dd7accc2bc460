/*
 * Models the outcome of a parental PIN check: nothing yet, passed with an optional user, failed
 * with an attempt count, or errored.
 */
package app.player.listener2

sealed class ParentalPinState {
    object ParentalPinEmpty : ParentalPinState()
    data class ParentalPinChecked(val user: com.melvero.mca.gvpclient.model.User?) : ParentalPinState()
    data class ParentalPinFailed(val numAttempts:Int, val errorType:PinError? = null) : ParentalPinState()
    data class ParentalPinError(val errorType: PinError?) : ParentalPinState()
}
