package app.activation.ui

import app.amazon.activation.LoadAmazonActivationPage
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import backend.BackendServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J8: the Amazon flow asks the stand-in for the user's Amazon token and opens the activation page it names. */
@RunWith(RobolectricTestRunner::class)
class AmazonDelegateTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    private val opened = mutableListOf<LoadAmazonActivationPage>()

    @Subscribe
    fun onActivationPage(page: LoadAmazonActivationPage) {
        opened.add(page)
    }

    @After
    fun stopApp() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun unlinkedUserIsSentToTheActivationPage() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it.
        bindSpice()
        signIn()
        EventBus.getDefault().register(this)

        AmazonDelegate.showAmazonFlow(app, null, false)
        settle { opened.isNotEmpty() }
        assertEquals(BackendServer.baseUrl() + "amazon/activate?user=demo", opened.single().amazonUrl)
    }
}
