/*
 * Opens the panic-mode activity for a signed-in, online user and checks that it shows the
 * editorial cover and does not start another activity. It then clicks the cover's play button and
 * expects exactly one LiveContent, for channel 1, over EventBus. The test instance is itself the
 * subscriber: it registers only after sign-in and unregisters in stopApp.
 */
package app.panic

import android.net.NetworkCapabilities
import android.view.View
import app.amazon.activation.LiveContent
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import app.testing.online
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.tid.enjoy.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J6: panic mode shows the featured programme of the key-values' pid and plays it on its channel. */
@RunWith(RobolectricTestRunner::class)
class PanicModeFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    /**
     * Filled by onLiveContent; single() below fails if more than one content was posted.
     */
    private val played = mutableListOf<LiveContent>()

    @Subscribe
    fun onLiveContent(content: LiveContent) {
        played.add(content)
    }

    @After
    fun stopApp() {
        // Unregistering after each test keeps the default bus from holding on to a finished test
        // instance.
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun showsTheFeaturedProgrammeAndPlaysItsChannel() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it; the phone is online.
        online()
        bindSpice()
        signIn()
        EventBus.getDefault().register(this)

        val activity = Robolectric.buildActivity(PanicModeActivity::class.java).setup().get()
        val cover = activity.findViewById<View>(R.id.layout_cover_editorial)
        // The wait ends on either outcome, so a redirect to another activity is caught by
        // assertNull and does not end in a timeout.
        settle { cover.visibility == View.VISIBLE || shadowOf(app).peekNextStartedActivity() != null }
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertEquals(View.VISIBLE, cover.visibility)

        activity.findViewById<View>(R.id.play_button_cover_editorial).performClick()
        settle { played.isNotEmpty() }
        assertEquals(1L, played.single().getChannelId())
    }
}
