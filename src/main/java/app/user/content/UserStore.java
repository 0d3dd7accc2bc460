package app.user.content;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.type.PinType;

import app.resume.listeners.UserListener;

import kotlin.coroutines.Continuation;

/**
 *  Store for the current users state.
 */
public interface UserStore {

    /**
     * Update the current session state
     */
    public void setSessionState(int sessionState);

    /**
     * Retrieves the current logged in user.
     */
    public User getUser();

    /**
     * Retrieves the current logged in user.
     */
    public Object fetchUser(Continuation<? super User> $completion);

    /**
     * Refresh the locally stored user profile
     */
    public Object refreshUser(Continuation<? super User> $completion);

    /**
     * Adds a UserListener to be notified of changes for the current user.
     */
    public void addListener(UserListener listener);

    /**
     * Removes the given listener.
     */
    public void removeListener(UserListener listener);

    /**
     * Resets a user status.
     */
    public void reset();


    /**
     * Records whether a PIN is required and which PinType applies; both values arrive together in
     * one call.
     */
    public void setPinRequired(boolean isPinRequired, PinType pinType);

}
