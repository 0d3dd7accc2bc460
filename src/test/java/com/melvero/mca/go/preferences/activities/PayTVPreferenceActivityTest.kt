/*
 * Checks the parental PIN flow on the settings screen after a splash start and sign-in, answering
 * each PIN dialog in turn. The helpers share `last`: enter() types a PIN, clicks the positive
 * button and remembers that dialog, so dialog() waits for a showing dialog other than it.
 * message() and type() therefore read whichever dialog followed the previous click. The PIN ends
 * back at 1234, the value the first check accepts.
 */
package com.melvero.mca.go.preferences.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.preference.PreferenceFragment
import android.view.ViewGroup
import android.widget.EditText
import app.drawer.analytics.BrowseScreen
import app.testing.AppRule
import app.testing.settle
import app.testing.signIn
import app.testing.spiceBinder
import com.melvero.mca.go.login.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J33: the settings' parental PIN, signed in as the data file's user: checked, changed (four digits only) and checked again. */
@RunWith(RobolectricTestRunner::class)
class PayTVPreferenceActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun parentalPinIsCheckedAndChangedToFourDigitsOnly() {
        val app = RuntimeEnvironment.getApplication()
        spiceBinder()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The splash routes on to the login, where the user signs in with the data file's user and password.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Any started activity ends the wait; which one the splash chose isn't checked.
        settle { shadowOf(app).nextStartedActivity != null }
        val session = signIn()
        assertNotNull(session)

        val activity = Robolectric.buildActivity(PayTVPreferenceActivity::class.java).setup().get()
        // The main preferences fragment is found under the browse screen's name as its tag.
        val main = activity.fragmentManager2.findFragmentByTag(BrowseScreen.PREFERENCES.name) as PreferenceFragment
        val parentalPin = main.findPreference("key_parental_pin")

        // The listener is called directly, which opens the current-PIN dialog.
        parentalPin.onPreferenceClickListener.onPreferenceClick(parentalPin)
        enter("1111")
        assertEquals(app.getString(com.tid.enjoy.R.string.pref_parental_pin_message_check_pin_error), message())
        enter("1234")
        assertEquals(app.getString(com.tid.enjoy.R.string.pref_new_parental_pin_message), message())
        // Three digits leave the positive button off; type() doesn't click, so the next enter()
        // types into this same dialog.
        type("567")
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        enter("5678")
        assertEquals(app.getString(com.tid.enjoy.R.string.pref_confirm_new_parental_pin_message), message())
        enter("5678")

        // Opened again, 5678 now passes the check and leads to the new-PIN prompt.
        parentalPin.onPreferenceClickListener.onPreferenceClick(parentalPin)
        enter("5678")
        assertEquals(app.getString(com.tid.enjoy.R.string.pref_new_parental_pin_message), message())
        // back to the data file's PIN for the tests that follow
        enter("1234")
        enter("1234")
    }

    private var last: AlertDialog? = null

    private fun dialog(): AlertDialog {
        // A dialog that is `last` is the one just answered, so it is skipped even while it still
        // shows.
        settle { ShadowDialog.getLatestDialog().let { it != null && it !== last && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun message(): String = shadowOf(dialog()).message.toString()

    private fun type(pin: String) {
        (dialog().findViewById<ViewGroup>(com.tid.enjoy.R.id.input_text).getChildAt(0) as EditText).setText(pin)
    }

    private fun enter(pin: String) {
        type(pin)
        val shown = dialog()
        // performClick is true only when a click listener ran; `last` is set after it, so the next
        // dialog() passes over this one.
        assertTrue(shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick())
        last = shown
    }
}
