/*
 * Callback that reports either a loaded User or a GvpError.
 */
package app.resume.listeners;

import com.melvero.mca.gvpclient.model.User;

import app.gvp.error.GvpError;

public interface UserListener
{
    void onUserLoaded(User user);
    void onError(GvpError error);
}
