package app.purchase.ui

import app.aura.profile.GvpConfiguration
import app.model.vod.VodPlayableItem
import app.subscription.listener.LifecycleListener
import org.junit.Assert.assertEquals
import org.junit.Test

/** J31 play gate: a rented item passes only while both its rental and its licence run, by server time. */
class MediaExpiryCheckerTest {

    /** What the detail's play button gets (DetailActionAdapter.checkPlay): onHide expired, onShow no movie media, onDestroy play. */
    private fun gate(expirationDate: Long, licenseEnd: Long): String {
        val item = VodPlayableItem().apply {
            this.expirationDate = expirationDate
            this.licenseEnd = licenseEnd
        }
        var outcome = "none"
        MediaExpiryChecker(item).checkExpiry(object : LifecycleListener {
            override fun onShow() { outcome = "running" }
            override fun onHide() { outcome = "expired" }
            override fun onDestroy() { outcome = "play" }
        })
        return outcome
    }

    @Test
    fun expiredRentalOrLicenceIsRefusedRunningOnePasses() {
        val now = GvpConfiguration.getServerTimeSeconds()
        assertEquals("expired", gate(now - 60, now + 3600))
        assertEquals("expired", gate(now + 3600, now - 60))
        assertEquals("expired", gate(0, now + 3600))
        assertEquals("running", gate(now + 3600, now + 7200))
    }
}
