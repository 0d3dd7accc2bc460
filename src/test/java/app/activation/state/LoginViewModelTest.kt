package app.activation.state

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * J2: the login screen's view model shows the server's error on a wrong password, sends the password recovery, signs the
 * data file's user in (trusted device, then Home) and enters anonymously (catch-up root).
 */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    @After
    fun stopApp() {
        GvpSessionManager.stopSpiceManager()
        GvpSessionManager.setSession(null)
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun wrongPasswordRecoveryLoginAndAnonymousEntry() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the splash binds to it.
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        // The phone is online.
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // As after the splash: the app's settings have handed the session manager its configuration.
        GvpSession.session
        val model = LoginViewModel(false)
        val states = mutableListOf<LoginState?>()
        model.state.observeForever { states.add(it) }

        model.login("demo", "wrong")
        assertEquals("Invalid user name or password", (settle(states) as LoginState.ErrorMessageState).message)

        // Forgotten password: the recovery request goes out and its dialog follows.
        model.recoverPassword("demo")
        assertTrue(settle(states) is LoginState.CodeDialogState)

        model.login("demo", "demo1234")
        assertEquals(LoginState.DisabledState, settle(states))
        assertNotNull(GvpSessionManager.getSession().accessToken)

        // The anonymous entry: an anonymous session, then the catch-up root (SuccessState).
        model.initSdk()
        val deadline = System.currentTimeMillis() + 20000
        while (states.last() !== LoginState.SuccessState && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(LoginState.SuccessState, states.last())
        assertTrue(GvpSessionManager.getSession().isAnonymousSession)
    }

    /** Runs the main looper, with real time for the requests, until the login's outcome follows its loading state. */
    private fun settle(states: List<LoginState?>): LoginState? {
        val deadline = System.currentTimeMillis() + 20000
        while ((states.last() === LoginState.LoadingState || states.last() === LoginState.ValidatingState)
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return states.last()
    }
}
