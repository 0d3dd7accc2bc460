package app.catalog

import app.config.env.AppPreferences
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import app.vod.detail.SubscriptionDetailFragment
import app.vod.detail.VodDetailFragment
import app.vod.detail.VodDetailFragment2
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.channelhome.activities.ChannelHomeActivity
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.go.thematic.models.ThematicExtras
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J17: signed in as the data file's user, pending details links (a package, a movie), a catalogue link and a channels link open their screens from the Home. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkHandlerTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun detailsAndCatalogueLinksOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        bindSpice()
        logIn()

        // A details link to a package: the Home opens its subscription detail.
        AppPreferences.setDeepLinkingUri("enjoy://link/DETAILS/SUBSCRIPTION/9")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { home.supportFragmentManager.findFragmentById(R.id.content_fragment) is SubscriptionDetailFragment }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_fragment) is SubscriptionDetailFragment)
        assertFalse(DeepLinkHandler.hasPendingLink())

        // A catalogue link to the stand-in's channel: once the channels are loaded, its channel home opens.
        AppPreferences.setDeepLinkingUri("enjoy://link/CATALOG/3")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle { DeepLinkHandler.hasPendingLink() == false }
        assertEquals(ChannelHomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A channels link to the same channel, whose next level is its contents: its catalogue opens on it.
        AppPreferences.setDeepLinkingUri("enjoy://link/CHANNELS/3")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle { DeepLinkHandler.hasPendingLink() == false }
        val catalogue = shadowOf(app).nextStartedActivity
        assertEquals(ThematicActivity::class.java.name, catalogue.component!!.className)
        assertEquals(3L, catalogue.getParcelableExtra<ThematicExtras>("extraTA")!!.channelId)

        // A catalogue link to a storefront of the channel: its catch-up catalogue opens on it.
        AppPreferences.setDeepLinkingUri("enjoy://link/CATALOG/1/3")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle { DeepLinkHandler.hasPendingLink() == false }
        val storefront = shadowOf(app).nextStartedActivity
        assertEquals(CatchupActivity::class.java.name, storefront.component!!.className)
        assertEquals(3L, storefront.getLongExtra("channelId", -1))

        // A details link to a movie: the Home opens the movie's detail.
        AppPreferences.setDeepLinkingUri("enjoy://link/DETAILS/MOVIE/1")
        val movieHome = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { movieHome.supportFragmentManager.findFragmentById(R.id.content_fragment).let { it is VodDetailFragment || it is VodDetailFragment2 } }
        assertTrue(movieHome.supportFragmentManager.findFragmentById(R.id.content_fragment).let { it is VodDetailFragment || it is VodDetailFragment2 })
    }
}
