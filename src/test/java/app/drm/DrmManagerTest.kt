package app.drm

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J20: the DRM start stops at the agent's licence check (no activation data is shipped). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrmManagerTest {

    @Test
    fun drmStartStopsAtTheMissingActivationData() {
        val drm = DrmManager(RuntimeEnvironment.getApplication())
        var code: Int? = null
        // without the root check: on the JVM it finds the host's own su on the PATH
        drm.startDrmAsync(RuntimeEnvironment.getApplication(), false, false) { code = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, code)
        assertEquals(false, com.obmelia.drm.agent.downloadable.custodian.android.Custodian.isInitialized())
    }
}
