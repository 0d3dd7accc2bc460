package com.melvero.mca.go.notifications.services

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.core.os.bundleOf
import app.amazon.activation.ProductContent
import app.aura.profile.GvpSession
import app.push.NotificationHelper
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn as signInAsUser
import com.google.firebase.messaging.RemoteMessage
import com.melvero.mca.gvpclient.database.AnalyticsDBProvider
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.notifications.activities.NotificationActivity
import com.melvero.mca.gvpclient.model.type.ProductType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J27: a new push token is registered with the signed-in session; a message posts a notification on "channel-01"; tapping it opens the app at the content it points to. */
@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ProductContent>()

    @Subscribe
    fun onProduct(content: ProductContent) {
        opened += content
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        analytics2.AnalyticsTracker.analyticsStore = null
    }

    @Test
    fun tokenIsRegisteredAndTappedMessageOpensItsContent() {
        val session = signIn()
        val service = Robolectric.buildService(NotificationService::class.java).create().get()

        service.onNewToken("push-token-1")
        assertEquals("push-token-1", session.notificationToken)

        service.onMessageReceived(RemoteMessage(bundleOf("title" to "Estreia", "text" to "A Montanha",
            "type" to ProductType.MOVIE.value().toString(), "id" to "2", "notificationid" to "7")))
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("channel-01", notification.channelId)
        assertEquals("Estreia", shadowOf(notification).contentTitle)

        // The tap: the notification's intent opens NotificationActivity, which hands on to the splash.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(NotificationActivity::class.java, tap).create()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Once the app is in, its home processes the tapped notification and opens the movie.
        EventBus.getDefault().register(this)
        NotificationHelper.processNotificationIntent(tap)
        assertEquals(2L, opened.single().productId)
        assertEquals(ProductType.MOVIE, opened.single().type)
    }

    /** Signs in as the data file's user through the app's session manager, over its request service. */
    private fun signIn(): GvpSession {
        // The system creates the manifest's event store provider as the app starts (the message is tracked).
        Robolectric.setupContentProvider(AnalyticsDBProvider::class.java, "com.tid.enjoy.database.analyticsdbprovider")
        bindSpice()
        return signInAsUser()
    }
}
