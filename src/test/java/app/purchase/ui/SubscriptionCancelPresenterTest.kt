package app.purchase.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import app.aura.api.AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.common.dialog.confirm.ConfirmationListener
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.gvpclient.model.app.Subscription
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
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
    fun aWrongPinOffersARetryAndThePurchasePinCancels() {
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
        BackendServer.grantRight("demo", 1) // the user subscribes to "Pacote Premium" (SUB1)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = false
        SubscriptionCancelPresenter(activity, FrameLayout(activity)).apply {
            setListener(object : ConfirmationListener {
                override fun onConfirm() { confirmed = true }
                override fun onCancel() {}
            })
        }.cancelSubscription(Subscription(1L).apply { title = "Pacote Premium" })

        val retry = enterPin(null, "0000")
        assertEquals(application.getString(R.string.dialog_error_title_subscription_cancellation), shadowOf(retry).title)
        assertEquals("Wrong PIN", shadowOf(retry).message)
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val done = enterPin(retry, "4321")
        assertEquals(application.getString(R.string.dialog_title_confirm_subscription_cancellation), shadowOf(done).title)
        assertTrue(confirmed)
    }

    /** Types the PIN into the confirmation dialog that follows [previous] and confirms; returns the dialog that answers. */
    private fun enterPin(previous: AlertDialog?, pin: String): AlertDialog {
        val confirm = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it != null && it !== previous } }!!
        (confirm.findViewById<ViewGroup>(R.id.input_text).getChildAt(0) as EditText).setText(pin)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== confirm } }!!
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
