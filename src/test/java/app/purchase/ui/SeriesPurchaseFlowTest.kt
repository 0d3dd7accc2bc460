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
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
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
    fun theSeasonIsChosenOverTheEpisodeAndAnsweredUnpaid() {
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

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val season = QuadezoSeason().apply { id = 2; type = CatalogItemType.SEASON; seriesName = "A Casa"; seasonNumber = 2 }
        val episode = QuadezoEpisode().apply { id = 3; type = CatalogItemType.EPISODE; seriesName = "A Casa"; seasonNumber = 2; episodeNumber = 1 }
        SeriesPurchaseFlow(activity, FrameLayout(activity)).startSeriesPurchase(season, episode)

        val options = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }!!
        assertEquals(application.getString(R.string.rent_series, "A Casa"), shadowOf(options).title)
        assertEquals(application.getString(R.string.purchase_episode, "1", "2"), options.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals(application.getString(R.string.purchase_season, "2"), options.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        options.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        val prices = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== options } }!!
        assertEquals(listOf("FULLHD R$ 19,90 taxes included ()"), (0 until prices.listView.adapter.count).map { prices.listView.adapter.getItem(it).toString() })
        shadowOf(prices.listView).performItemClick(0)
        prices.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val confirm = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== prices } }!!
        (confirm.findViewById<ViewGroup>(R.id.input_text).getChildAt(0) as EditText).setText("4321")
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val refused = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?).takeIf { it !== confirm } }!!
        assertEquals("Payment refused", shadowOf(refused).message)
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
