package app.user.content

import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.PinType

import app.resume.listeners.UserListener

/**
 *  Store for the current users state.
 */
interface UserStore {

    /**
     * Update the current session state
     */
    fun setSessionState(sessionState: Int)

    /**
     * Retrieves the current logged in user.
     */
    fun getUser(): User?

    /**
     * Retrieves the current logged in user.
     */
    suspend fun fetchUser(): User?

    /**
     * Refresh the locally stored user profile
     */
    suspend fun refreshUser(): User?

    /**
     * Adds a UserListener to be notified of changes for the current user.
     */
    fun addListener(listener: UserListener)

    /**
     * Removes the given listener.
     */
    fun removeListener(listener: UserListener?)

    /**
     * Resets a user status.
     */
    fun reset()


    /**
     * Records whether a PIN is required and which PinType applies; both values arrive together in
     * one call.
     */
    fun setPinRequired(isPinRequired: Boolean, pinType: PinType)

}
