/*
 * Checks that the subscriptions screen separates the signed-in user's package from the packages on
 * offer. The test binds Spice and signs in, then builds SubscriptionsActivity and waits until its
 * content container is visible. It reads the user's packages from the name TextViews of the user
 * list's laid-out rows. It reads the offer from the other list's adapter items.
 */
package com.melvero.mca.go.subscriptions.activities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import app.ui.adapters.AvailableSubscriptionsAdapter
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import subscriptions.model.SubscriptionItem2

/** J32: signed in as the data file's user, My subscriptions lists the package the user holds apart from the ones on offer. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun theUsersPackageIsListedApartFromTheOffer() {
        bindSpice()
        signIn()

        val screen = Robolectric.buildActivity(SubscriptionsActivity::class.java).setup().get()
        val content = screen.findViewById<View>(ViewIds.subscription_area_container)
        // settle polls until the container is visible, and both lists are read only after that.
        settle { content.visibility == View.VISIBLE }
        val user = screen.findViewById<RecyclerView>(ViewIds.subscriptions_user_recyclerView)
        val offer = screen.findViewById<RecyclerView>(ViewIds.subscriptions_available_recyclerView).adapter as AvailableSubscriptionsAdapter<*>
        // Only child views that are laid out are counted here, so this lists the rows actually
        // shown, one name per row.
        assertEquals(listOf("Pacote Basico"), (0 until user.childCount).map { user.getChildAt(it).findViewById<TextView>(ViewIds.text_item_subscription_user_name).text.toString() })
        // Each offer item is cast to SubscriptionItem2; an item of any other type fails the test
        // with a ClassCastException.
        assertEquals(listOf("Pacote Premium"), offer.items.map { (it as SubscriptionItem2).name })
    }
}
