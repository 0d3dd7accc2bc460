/*
 * Starts a series purchase for a season and one of its episodes, then walks the dialogs it opens
 * in turn: the choice between episode and season, the season's price list, the PIN confirmation
 * and the refusal. Each dialog is found as the latest shown dialog that differs from the one
 * before it, so the steps have to be taken in this order.
 */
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
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason
import com.melvero.mca.gvpclient.model.type.CatalogItemType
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

/** J31: signed in as the data file's user, an episode whose season is priced too offers both; the season's price (the data file's, in the instance's currency format) is chosen, its PIN sent with CreatePurchase, and the billing's refusal (unpaid) shown. */
@RunWith(RobolectricTestRunner::class)
class SeriesPurchaseFlowTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun theSeasonIsChosenOverTheEpisodeAndAnsweredUnpaid() {
        val application = RuntimeEnvironment.getApplication()
        bindSpice()
        signIn()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val season = QuadezoSeason().apply { id = 5; type = CatalogItemType.SEASON; seriesName = "A Casa"; seasonNumber = 2 }
        // Season number 2 and episode number 1 fill the button labels checked below, and
        // seriesName fills the title.
        val episode = QuadezoEpisode().apply { id = 8; type = CatalogItemType.EPISODE; seriesName = "A Casa"; seasonNumber = 2; episodeNumber = 1 }
        SeriesPurchaseFlow(activity, FrameLayout(activity)).startSeriesPurchase(season, episode)

        val options = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }!!
        assertEquals(application.getString(R.string.rent_series, "A Casa"), shadowOf(options).title)
        // The episode is on the positive button and the season on the negative one, so pressing
        // negative chooses the season.
        assertEquals(application.getString(R.string.purchase_episode, "1", "2"), options.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals(application.getString(R.string.purchase_season, "2"), options.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        options.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // The !== test skips the options dialog while it is still the latest, so waitFor polls
        // until the price dialog has replaced it.
        val prices = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== options } }!!
        // Exactly one price row is expected, compared through each adapter item's toString.
        assertEquals(listOf("FULLHD R$ 19,90 taxes included ()"), (0 until prices.listView.adapter.count).map { prices.listView.adapter.getItem(it).toString() })
        // Row 0, the only price, is selected before the positive button confirms it.
        shadowOf(prices.listView).performItemClick(0)
        prices.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // This confirmation is the PIN dialog that follows the price choice.
        val confirm = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== prices } }!!
        (confirm.findViewById<ViewGroup>(R.id.input_text).getChildAt(0) as EditText).setText("4321")
        // 4321 is the PIN that the other purchase tests get past the PIN check with, so the answer
        // is the billing refusal rather than a wrong-PIN retry.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val refused = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== confirm } }!!
        // Only the message is checked here, not the dialog's title.
        assertEquals("Payment refused", shadowOf(refused).message)
    }
}
