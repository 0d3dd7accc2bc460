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
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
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

/** J31: signed in as the data file's user, renting a movie asks for the purchase PIN and sends CreatePurchase; a wrong PIN offers a retry with the server's message, and with the PIN the billing's refusal (unpaid) is shown. */
@RunWith(RobolectricTestRunner::class)
class PurchaseFlow2Test {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun rentingSendsThePinAndShowsTheUnpaidAnswer() {
        val application = RuntimeEnvironment.getApplication()
        bindSpice()
        signIn()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val movie = QuadezoVodCatalogItem().apply { pid = "MOV1"; id = 1; type = CatalogItemType.MOVIE }
        val rental = PricingModel().apply { pricingModelId = 1; title = "Aluguel 48h"; price = 9.9f }
        PurchaseFlow2(activity, FrameLayout(activity)).executePurchase(movie, rental, PaymentType.BILLING, ProductType.MOVIE, "R$ 9,90")

        val retry = enterPin(null, "0000")
        assertEquals("Wrong PIN", shadowOf(retry).message)
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val refused = enterPin(retry, "4321")
        assertEquals(application.getString(R.string.dialog_error_title_purchase), shadowOf(refused).title)
        assertEquals("Payment refused", shadowOf(refused).message)
    }

    /** Types the PIN into the confirmation dialog that follows [previous] and confirms; returns the dialog that answers. */
    private fun enterPin(previous: AlertDialog?, pin: String): AlertDialog {
        val confirm = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it != null && it !== previous } }!!
        (confirm.findViewById<ViewGroup>(R.id.input_text).getChildAt(0) as EditText).setText(pin)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== confirm } }!!
    }
}
