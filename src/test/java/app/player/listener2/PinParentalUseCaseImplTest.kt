/*
 * Asks the parental-control checker about a signed-in user several times and follows the state it
 * returns. A rating below the user's minimum passes. A rating at the minimum fails with no
 * attempts counted. Each wrong PIN raises the count, and the right PIN passes. The expected counts
 * hold only if the calls come in this order.
 */
package app.player.listener2

import app.player.listener2.ParentalPinState.ParentalPinChecked
import app.player.listener2.ParentalPinState.ParentalPinFailed
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.waitFor
import com.melvero.mca.gvpclient.model.app.AgeRating
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The players' parental PIN gate for the data file's user (parental control on, minimum age 18, PIN 1234 at the stand-in). */
@RunWith(RobolectricTestRunner::class)
class PinParentalUseCaseImplTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun ratedItemAsksForThePinUntilTheRightOneIsGiven() {
        bindSpice()
        signIn()
        val gate = KoinJavaComponent.get(ParentalControlChecker::class.java)

        assertTrue(check(gate, null, AgeRating(age = 12)) is ParentalPinChecked)
        // Age 18 meets the minimum, so the answer is a failure with zero attempts, since no PIN
        // has been tried yet.
        assertEquals(0, (check(gate, null, AgeRating(age = 18)) as ParentalPinFailed).numAttempts)
        assertEquals(1, (check(gate, "9999", null) as ParentalPinFailed).numAttempts)
        // A short wrong PIN counts as an attempt just as 9999 did, bringing the count to 2.
        assertEquals(2, (check(gate, "12", null) as ParentalPinFailed).numAttempts)
        assertTrue(check(gate, "1234", null) is ParentalPinChecked)
    }

    private fun check(gate: ParentalControlChecker, pin: String?, rating: AgeRating?): ParentalPinState? {
        val result = GlobalScope.async { gate.checkAgeRating(pin, rating, false) }
        // waitFor keeps polling until the deferred has completed and then returns its state.
        return waitFor { if (result.isCompleted) result.getCompleted() else null }
    }
}
