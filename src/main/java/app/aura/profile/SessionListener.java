/*
 * Receives a ready session, null after device removal, or an error.
 */
package app.aura.profile;

import app.gvp.error.GvpError;

public interface SessionListener
{
    void onSessionReady(GvpSession session);

    void onSessionError(GvpError error);
}
