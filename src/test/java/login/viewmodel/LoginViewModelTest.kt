/*
 * Tests the parental PIN reset through LoginViewModel and ResetPinActivity. The first test submits
 * a new PIN that its confirmation does not repeat and waits for PinMismatch. The second signs in
 * through the activation LoginViewModel, waits for a session and then clears it, so a model built
 * afterwards starts signed out and reaches MailChangeSuccess. It then submits a wrong password and
 * waits for the error text. The third test marks the parental PIN disabled, enters the password on
 * the reset screen, walks through both PIN dialogs, and waits for the success dialog. views()
 * flattens a view tree so the tests can find fields and buttons by type or text.
 */
package login.viewmodel

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.aura.profile.GvpSessionManager
import app.channels.lookup.ChannelLookup
import app.pin.reset.ui.ResetPinCoverAuthFragment
import app.user.content.UserStore
import com.melvero.mca.go.pin.activities.ResetPinActivity
import com.tid.enjoy.R
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import app.pin.reset.model.ResetPinResult
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.logIn
import app.testing.online
import app.testing.waitFor
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J34: reset of the parental PIN: a new PIN its confirmation doesn't repeat is refused; on the reset screen the user's password lets ChangePinWithCredentials set it. Signed out, the reset link is mailed (ChangePinLink); a wrong password is refused under its field. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun newPinThatItsConfirmationDoesNotRepeatIsRefused() {
        bindSpice()
        signIn()

        // The model is bound to the parental PIN through its PinType value.
        val model = LoginViewModel(PinType.PARENTALCONTROL.value())
        model.formState.newPin.value = "1234"
        model.formState.confirmPin.value = "4321"
        model.submitPin()
        // takeIf yields null until the state is the PinMismatch object itself, compared with ===.
        // waitFor keeps polling while the result is null and returns the first non-null value.
        assertSame(ResetPinResult.PinMismatch, waitFor { model.state.value.takeIf { it === ResetPinResult.PinMismatch } })
    }

    @Test
    fun signedOutTheLinkIsMailedAndAWrongPasswordIsShownUnderItsField() {
        bindSpice()
        val signIn = app.activation.state.LoginViewModel(false) // the login screen's sign-in trusts this device
        signIn.login("demo", "demo1234")
        waitFor { GvpSessionManager.getSession() }
        GvpSessionManager.setSession(null) // the session has ended: the reset screen opens signed out

        val model = LoginViewModel(PinType.PARENTALCONTROL.value())
        // The model is built after the session was cleared, so it takes the signed-out path that
        // mails the reset link.
        assertSame(ResetPinResult.MailChangeSuccess, waitFor { model.state.value.takeIf { it === ResetPinResult.MailChangeSuccess } })

        model.formState.email.value = "demo"
        model.formState.pinStatus.value = "wrong1234"
        model.login()
        // The expected text is the one the authentication service returns with code 10 when
        // loginuserpassword gets a wrong password.
        assertEquals("Invalid user name or password", waitFor { model.formState.confirmPinError.value?.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun resetScreenChangesTheLockedPinWithThePassword() {
        online()
        bindSpice()
        logIn()
        // the parental PIN is off (locked): the reset screen asks for the user's password first
        KoinJavaComponent.get(UserStore::class.java).getUser()!!.pinStatus.first { it.type() == PinType.PARENTALCONTROL }.isEnabled = false
        val intent = Intent(RuntimeEnvironment.getApplication(), ResetPinActivity::class.java).putExtra("PIN_TYPE", PinType.PARENTALCONTROL.value())
        val screen = Robolectric.buildActivity(ResetPinActivity::class.java, intent).setup().get()
        // The as? cast yields null until the container holds ResetPinCoverAuthFragment, which
        // keeps waitFor polling.
        val auth = waitFor { screen.supportFragmentManager.findFragmentById(R.id.reset_pin_fragment_container) as? ResetPinCoverAuthFragment }!!
        // The fields come in depth-first view order: the first is filled with the user name, the
        // second with the password.
        val fields = views(auth.requireView()).filterIsInstance<EditText>()
        fields[0].setText("demo")
        fields[1].setText("demo1234")
        // single() fails the test if the form has no Button or more than one.
        views(auth.requireView()).filterIsInstance<Button>().single().performClick()

        // the new PIN, then its confirmation, each in its dialog; the change is then confirmed
        for (confirm in listOf(false, true)) {
            // The CHANGE_PIN argument tells the two dialogs apart: false matches the new-PIN
            // dialog on the first pass and true the confirmation on the second. Requiring a view
            // means the dialog has been created.
            val pin = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.requireArguments().getBoolean("CHANGE_PIN") == confirm && it.view != null } }!!
            views(pin.requireView()).filterIsInstance<EditText>().single().setText("5678")
            // The Accept control is found by its text, whatever its view type.
            views(pin.requireView()).first { (it as? TextView)?.text?.toString() == "Accept" }.performClick()
        }
        // The expected text is built the same way the screen builds it, from the success message
        // resource and the PIN type.
        val message = KoinJavaComponent.get(ChannelLookup::class.java).buildKey(R.string.reset_pin_change_pin_success_message, PinType.PARENTALCONTROL.value())
        // The dialog matches only while it is showing and some TextView in its window shows
        // exactly that message.
        assertNotNull(waitFor { ShadowDialog.getLatestDialog()?.takeIf { dialog -> dialog.isShowing && views(dialog.window!!.decorView).any { (it as? TextView)?.text?.toString() == message } } })
    }

    /**
     * Returns the view first, then each child's subtree in child order. A view that is not a
     * ViewGroup yields a list holding only itself.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: listOf())
}
