package login.viewmodel

import app.aura.profile.GvpSessionManager
import app.pin.reset.model.ResetPinResult
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.waitFor
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J34: reset of the parental PIN by credentials: a new PIN its confirmation doesn't repeat is refused; the user's password then lets ChangePinWithCredentials set it. Signed out, the reset link is mailed (ChangePinLink); a wrong password is refused under its field. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun pinIsResetWithThePasswordOnceItsConfirmationMatches() {
        bindSpice()
        signIn()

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
        bindSpice()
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
}
