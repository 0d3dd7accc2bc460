package login.viewmodel

import android.os.Looper
import app.aura.api.AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.pin.reset.model.ResetPinResult
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J34: reset of the parental PIN by credentials: a new PIN its confirmation doesn't repeat is refused; the user's password then lets ChangePinWithCredentials set it. Signed out, the reset link is mailed (ChangePinLink); a wrong password is refused under its field. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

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
    fun pinIsResetWithThePasswordOnceItsConfirmationMatches() {
        val application = RuntimeEnvironment.getApplication()
        val spice = android.content.Intent(application, PayTVSpiceService::class.java)
        shadowOf(application).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(application, PayTVSpiceService::class.java)
        AppSettings.instance.session // the app's settings hand the configuration to the session manager, as at the splash
        var session: GvpSession? = null
        val login = object : SessionListener { // held here: the session manager keeps its listeners weakly
            override fun onSessionReady(newSession: GvpSession?) { session = newSession }
            override fun onSessionError(error: GvpError?) { throw AssertionError(error?.message) }
        }
        GvpSessionManager.signInAsUser(application, login, "demo", "demo1234")
        waitFor { session }

        val model = LoginViewModel(PinType.PARENTALCONTROL.value())
        model.formState.newPin.value = "1234"
        model.formState.confirmPin.value = "4321"
        model.submitPin()
        assertSame(ResetPinResult.PinMismatch, waitFor { model.state.value.takeIf { it === ResetPinResult.PinMismatch } })

        model.formState.email.value = "demo"
        model.formState.pinStatus.value = "demo1234"
        model.login()
        assertTrue(waitFor { model.state.value as? ResetPinResult.LoginSuccess } != null)
        model.formState.confirmPin.value = "1234"
        model.submitPin()
        assertSame(ResetPinResult.CredentialsChangeSuccess, waitFor { model.state.value.takeIf { it !is ResetPinResult.LoginSuccess } })
    }

    @Test
    fun signedOutTheLinkIsMailedAndAWrongPasswordIsShownUnderItsField() {
        val application = RuntimeEnvironment.getApplication()
        val spice = android.content.Intent(application, PayTVSpiceService::class.java)
        shadowOf(application).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(application, PayTVSpiceService::class.java)
        AppSettings.instance.session
        val signIn = app.activation.state.LoginViewModel(false) // the login screen's sign-in trusts this device
        signIn.login("demo", "demo1234")
        waitFor { GvpSessionManager.getSession() }
        GvpSessionManager.setSession(null) // the session has ended: the reset screen opens signed out

        val model = LoginViewModel(PinType.PARENTALCONTROL.value())
        assertSame(ResetPinResult.MailChangeSuccess, waitFor { model.state.value.takeIf { it === ResetPinResult.MailChangeSuccess } })

        model.formState.email.value = "demo"
        model.formState.pinStatus.value = "wrong1234"
        model.login()
        assertEquals("Invalid user name or password", waitFor { model.formState.confirmPinError.value?.takeIf { it.isNotEmpty() } })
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
