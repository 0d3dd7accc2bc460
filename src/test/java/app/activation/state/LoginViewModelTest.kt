package app.activation.state

import android.net.NetworkCapabilities
import app.aura.profile.GvpSessionManager
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.online
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J2: the login screen's view model shows the server's error on a wrong password, sends the password recovery, signs the
 * data file's user in (trusted device, then Home) and enters anonymously (catch-up root).
 */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun wrongPasswordRecoveryLoginAndAnonymousEntry() {
        val app = RuntimeEnvironment.getApplication()
        online()
        // The system creates the manifest's request service when the splash binds to it.
        bindSpice()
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
        settle { states.last() === LoginState.SuccessState }
        assertEquals(LoginState.SuccessState, states.last())
        assertTrue(GvpSessionManager.getSession().isAnonymousSession)
    }

    /** Runs the main looper, with real time for the requests, until the login's outcome follows its loading state. */
    private fun settle(states: List<LoginState?>): LoginState? {
        settle { states.last() !== LoginState.LoadingState && states.last() !== LoginState.ValidatingState }
        return states.last()
    }
}
