package app.aura.profile;

import app.gvp.client.core.error.model.GvpError;

/**
 * onSessionReady receives null when the session has ended, for example after the device was
 * removed.
 */
public interface SessionListener
{
    void onSessionReady(GvpSession session);

    void onSessionError(GvpError error);
}
