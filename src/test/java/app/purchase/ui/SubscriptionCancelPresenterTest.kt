/*
 * Grants the user a subscription, starts its cancellation, and answers two PIN dialogs. A wrong
 * PIN must bring an error dialog with the server's message and a retry button. The second PIN must
 * bring the confirmation title and a call to the listener's onConfirm. enterPin pairs each PIN
 * dialog with the dialog that answers it, so the sequence depends on the dialogs appearing one
 * after another.
 */
package app.purchase.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import app.common.dialog.confirm.ConfirmationListener
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.waitFor
import backend.BackendServer
import com.melvero.mca.gvpclient.model.app.Subscription
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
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

/** J31: cancelling a subscription the user holds asks for the purchase PIN and sends CancelProduct; a wrong PIN offers a retry with the server's message, the right one confirms the cancellation. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionCancelPresenterTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun aWrongPinOffersARetryAndThePurchasePinCancels() {
        val application = RuntimeEnvironment.getApplication()
        bindSpice()
        signIn()
        // The right is granted before the presenter runs so that the cancellation concerns a
        // subscription the user holds; the same id 1 is passed to Subscription below.
        BackendServer.grantRight("demo", 1) // the user subscribes to "Pacote Premium" (SUB1)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = false
        // apply sets the listener before cancelSubscription runs, so onConfirm cannot fire before
        // it is in place.
        SubscriptionCancelPresenter(activity, FrameLayout(activity)).apply {
            setListener(object : ConfirmationListener {
                override fun onConfirm() { confirmed = true }
                override fun onCancel() {}
            })
        }.cancelSubscription(Subscription(1L).apply { title = "Pacote Premium" })

        val retry = enterPin(null, "0000")
        assertEquals(application.getString(R.string.dialog_error_title_subscription_cancellation), shadowOf(retry).title)
        assertEquals("Wrong PIN", shadowOf(retry).message)
        // Retry reopens the PIN dialog, which enterPin finds as the first latest dialog other than
        // retry.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val done = enterPin(retry, "4321")
        assertEquals(application.getString(R.string.dialog_title_confirm_subscription_cancellation), shadowOf(done).title)
        // Only onConfirm sets this flag, so the listener really was told of the cancellation.
        assertTrue(confirmed)
    }

    /** Types the PIN into the confirmation dialog that follows [previous] and confirms; returns the dialog that answers. */
    private fun enterPin(previous: AlertDialog?, pin: String): AlertDialog {
        // With previous null, the first dialog shown is taken; otherwise the previous answer is
        // skipped until a new dialog appears.
        val confirm = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it != null && it !== previous } }!!
        (confirm.findViewById<ViewGroup>(R.id.input_text).getChildAt(0) as EditText).setText(pin)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The answer is the latest dialog once it is no longer the confirmation itself.
        return waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== confirm } }!!
    }
}
