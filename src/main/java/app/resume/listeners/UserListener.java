package app.resume.listeners;

import com.melvero.mca.gvpclient.model.User;

import app.aura.profile.errors.GvpError;

/**
 * Reports the loaded user, or a GvpError when loading fails.
 */
public interface UserListener
{
    void onUserLoaded(User user);
    void onError(GvpError error);
}
