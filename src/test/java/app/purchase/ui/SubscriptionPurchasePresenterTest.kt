package app.purchase.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.waitFor
import com.melvero.mca.gvpclient.model.PricingModel
import com.melvero.mca.gvpclient.model.app.Subscription
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J31: signed in as the data file's user, subscribing to a package shows its name and price for the purchase PIN, sends CreatePurchase, and shows the billing's refusal (unpaid). */
@RunWith(RobolectricTestRunner::class)
class SubscriptionPurchasePresenterTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun subscribingSendsThePinAndShowsTheUnpaidAnswer() {
        val application = RuntimeEnvironment.getApplication()
        // RoboSpice must be bound and started before signIn(), because the sign-in request goes
        // through the session manager's spice service.
        bindSpice()
        signIn()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The price 29.9f is expected in the message as "R$ 29,90", with a comma decimal and two
        // places.
        val monthly = PricingModel().apply { pricingModelId = 5; title = "Mensal"; price = 29.9f }
        SubscriptionPurchasePresenter(activity, FrameLayout(activity)).startSubscriptionPurchase(Subscription(1L).apply { title = "Pacote Premium" }, monthly)

        // The main looper runs until a dialog exists, for at most 20 s; if none appears, the !!
        // fails the test.
        val confirm = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }!!
        assertEquals("Subscribe to Pacote Premium for R$ 29,90  taxes included? Enter your purchase PIN.", shadowOf(confirm).message)
        (confirm.findViewById<ViewGroup>(R.id.input_text).getChildAt(0) as EditText).setText("4321")
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The confirm dialog stays the latest dialog until the answer is shown, so it is filtered
        // out here.
        val refused = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== confirm } }!!
        assertEquals(application.getString(R.string.dialog_error_title_purchase), shadowOf(refused).title)
        assertEquals("Payment refused", shadowOf(refused).message)
    }
}
