package app.vod.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.env.AppPreferences
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import com.melvero.mca.go.home.activities.HomeActivity
import org.junit.Assert.assertNotNull
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J16: signed in as the data file's user, a details link to the package the user lacks opens its detail with its name, its monthly price (from the pricings the session loads) and its subscribe button. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionDetailFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun packageShowsItsMonthlyPrice() {
        bindSpice()
        logIn()
        AppPreferences.setDeepLinkingUri("enjoy://link/DETAILS/SUBSCRIPTION/1")
        val home = appRule.start(HomeActivity::class.java)
        settle(50) { findText(home.window.decorView) { it == "R$ 29,90" } != null }
        assertNotNull(findText(home.window.decorView) { it == "Pacote Premium" })
        assertNotNull(findText(home.window.decorView) { it == "R$ 29,90" })
        assertNotNull(findText(home.window.decorView) { it == "Subscribe" })
    }

    private fun findText(view: View, match: (String) -> Boolean): View? = view.takeIf { (it as? TextView)?.text?.toString()?.let(match) == true }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findText(group.getChildAt(it), match) } }
}
