/*
 * Runs every PurchaseStatusType through SubscriptionStateResolver, each as a user right on the
 * same subscription. A listener records which callback fired and with what values. Only the three
 * cancelling statuses should report their status and end date, and every other status should grant
 * the right. The plain Application in @Config means Robolectric starts without the app's own
 * Application class.
 */
package app.purchase.ui

import android.app.Application
import app.subscription.listener.PurchaseListener
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType
import com.melvero.mca.gvpclient.model.type.UserType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J32: a subscription right on its way to cancellation reports its status and end date and grants nothing; an active one grants the right. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionStateResolverTest {

    @Test
    fun rightsBeingCancelledDoNotGrantTheSubscription() {
        val subscription = Subscription(id = 2)
        for (status in PurchaseStatusType.values()) {
            val right = UserRight().apply {
                // Catalog item id 2 and the SUBSCRIPTION type match Subscription(id = 2), so the
                // right applies to this subscription.
                catalogItemId = 2; catalogItemType = CatalogItemType.SUBSCRIPTION.value(); statusId = status.intValue; endDate = 1800000000
            }
            // This is reset for each status, and the last callback called wins. If no callback
            // fires, it stays empty and the assertion fails.
            var answer = ""
            SubscriptionStateResolver(subscription, listOf(subscription), listOf(right), UserType.BOTH).resolveState(object : PurchaseListener {
                override fun onPurchaseRight(granted: UserRight, price: PriceItem?) { answer = "right" }
                override fun onPriceSelected(price: PriceItem?) { answer = "price" }
                override fun onPurchaseStatus(state: PurchaseStatusType, endDate: Long, price: PriceItem?) { answer = "$state until $endDate" }
                override fun onPurchaseCancelled(price: PriceItem?) { answer = "cancelled" }
            })
            val cancelling = status in listOf(PurchaseStatusType.PENDING_OB_CANCELLATION, PurchaseStatusType.CANCELLING, PurchaseStatusType.TO_BE_CANCELLED)
            // For example, CANCELLING expects "CANCELLING until 1800000000". The status is the
            // assertion message, so a failure names it.
            assertEquals("$status", if (cancelling) "$status until 1800000000" else "right", answer)
        }
    }
}
