package app.player.listener2

import android.content.Intent
import android.os.Looper
import app.aura.api.GvpSession as AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.player.listener2.ParentalPinState.ParentalPinChecked
import app.player.listener2.ParentalPinState.ParentalPinFailed
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.gvpclient.model.app.AgeRating
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The players' parental PIN gate for the data file's user (parental control on, minimum age 18, PIN 1234 at the stand-in). */
@RunWith(RobolectricTestRunner::class)
class PinParentalUseCaseImplTest {

    companion object {
        @BeforeClass @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    @After
    fun stopApp() {
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun ratedItemAsksForThePinUntilTheRightOneIsGiven() {
        val application = RuntimeEnvironment.getApplication()
        val spice = Intent(application, PayTVSpiceService::class.java)
        shadowOf(application).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(application, PayTVSpiceService::class.java)
        AppSettings.session // the app's settings, as the splash reads them, hand the configuration to the session manager
        var session: GvpSession? = null
        GvpSessionManager.signInAsUser(application, object : SessionListener {
            override fun onSessionReady(newSession: GvpSession?) { session = newSession }
            override fun onSessionError(error: GvpError?) { throw AssertionError(error?.message) }
        }, "demo", "demo1234")
        waitFor { session }
        val gate = KoinJavaComponent.get(ParentalControlChecker::class.java)

        assertTrue(check(gate, null, AgeRating(age = 12)) is ParentalPinChecked)
        assertEquals(0, (check(gate, null, AgeRating(age = 18)) as ParentalPinFailed).numAttempts)
        assertEquals(1, (check(gate, "9999", null) as ParentalPinFailed).numAttempts)
        assertEquals(2, (check(gate, "12", null) as ParentalPinFailed).numAttempts)
        assertTrue(check(gate, "1234", null) is ParentalPinChecked)
    }

    private fun check(gate: ParentalControlChecker, pin: String?, rating: AgeRating?): ParentalPinState? {
        val result = GlobalScope.async { gate.checkAgeRating(pin, rating, false) }
        return waitFor { if (result.isCompleted) result.getCompleted() else null }
    }

    private fun <T> waitFor(value: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 20000
        while (value() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return value()
    }
}
