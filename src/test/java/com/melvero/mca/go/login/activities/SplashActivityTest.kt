package com.melvero.mca.go.login.activities

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import app.aura.api.GvpSession as AppSettings
import app.aura.profile.GvpSessionManager
import app.config.env.AppPreferences
import app.testing.AppRule
import app.testing.signIn as signInAsUser
import app.testing.spiceBinder
import app.testing.online
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.ClassRule
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * J1's routes from the splash against the backend stand-in: the upgrade gate's forced and optional
 * upgrades stop with their dialogs; with OIDC sign-in a device without a session gets the OIDC login; a signed-in user whose key-values raise the panic flag gets panic
 * mode; with no network, a saved download session leads to offline My TV, and without one the retry
 * dialog shows. The tests run by name: the upgrade gate first, as once a route is taken the splash
 * stays ready for the process, and the device without a session before a sign-in makes it trusted.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SplashActivityTest {

    companion object {
        private const val KEY_VALUES = "instance/keyValues/SphAndroid/"

        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val network get() = app.getSystemService(ConnectivityManager::class.java)

    /** As the launcher does: the splash's permissions are granted, the request service is bound, the phone is online. */
    @Before
    fun phone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        spiceBinder()
        online()
    }

    @After
    fun stopApp() {
        BackendServer.setData(KEY_VALUES + "UPDATE", null)
        BackendServer.setData(KEY_VALUES + "DEFAULTSETTINGS/PANIC_BUTTON_ACTIVATION", null)
        BackendServer.setData(KEY_VALUES + "AUTH", null)
    }

    @Test
    fun aForcedUpgradeStopsWithItsDialog() {
        // Below the minimum version, at or above the market's SDK
        upgradeStopsWithItsDialog("[21,9.0.0]", forced = true)
    }

    @Test
    fun anOptionalUpgradeStopsWithItsDialog() {
        // Below the minimum version and the market's SDK
        upgradeStopsWithItsDialog("[99,9.0.0]", forced = false)
    }

    private fun upgradeStopsWithItsDialog(market: String, forced: Boolean) {
        BackendServer.setData(KEY_VALUES + "UPDATE/ANDROID_MIN", "[21,9.0.0]")
        BackendServer.setData(KEY_VALUES + "UPDATE/ANDROID_MKT", market)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = dialog()
        assertEquals(forced, dialog.findViewById<android.view.View>(R.id.text_dialog_version_mandatory_update_action) != null)
        assertNull(next(2))
        dialog.dismiss()
    }

    @Test
    fun offlineWithSavedDownloadSessionOpensMyTv() {
        signIn()
        AppPreferences.setD2pActive(app, true)
        GvpSessionManager.setSession(null) // a new start: the session is kept on the device only
        offline()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = dialog()
        assertEquals(app.getString(R.string.downloads_no_network_alert_message), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MyTVActivity::class.java.name, next(150)?.component?.className)
    }

    @Test
    fun offlineWithoutDownloadSessionShowsRetryDialog() {
        offline()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = dialog()
        assertEquals(app.getString(R.string.dialog_connection_text), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // The retry takes the route of a device without a session.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, next(150)?.component?.className)
    }

    @Test
    fun noSessionWithOidcAuthOpensOidcLogin() {
        BackendServer.setData(KEY_VALUES + "AUTH/AUTH_TYPE", 4)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(LoginOidcActivity::class.java.name, next(150)?.component?.className)
    }

    @Test
    fun panicFlagTakesSignedInUserToPanicMode() {
        BackendServer.setData(KEY_VALUES + "DEFAULTSETTINGS/PANIC_BUTTON_ACTIVATION", true)
        signIn()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(PanicModeActivity::class.java.name, next(150)?.component?.className)
    }

    /** The data file's user signs in on this device, which becomes trusted. */
    private fun signIn() {
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        AppSettings.session
        signInAsUser()
    }

    /** The phone has no network at all. */
    private fun offline() {
        shadowOf(network).clearAllNetworks()
        shadowOf(network).setActiveNetworkInfo(null)
    }

    /** The dialog the splash shows, waited for with the main looper running in real time. */
    private fun dialog(): AlertDialog {
        for (i in 0 until 150) {
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            if (dialog != null && dialog.isShowing) return dialog
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        throw AssertionError("the splash shows no dialog")
    }

    /** The activity the app starts next, waited for up to [tenths] tenths of a second. */
    private fun next(tenths: Int): Intent? {
        for (i in 0 until tenths) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }
}
