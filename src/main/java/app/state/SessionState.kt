/*
 * Idle session, LoggedIn holding the user, or Failed with a nullable error.
 */
package app.state

import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.User

sealed class SessionState {
    object Idle : SessionState()
    class LoggedIn(val user: User) : SessionState()
    class Failed(val error: GvpError?) : SessionState()
}
