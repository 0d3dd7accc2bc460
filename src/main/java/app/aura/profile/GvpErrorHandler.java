package app.aura.profile;

import app.gvp.error.GvpError;

/**
 * An activity that takes a backend error off a screen's hands (the detail screens offer it the
 * -100002 errors before showing their own dialog).
 */
public interface GvpErrorHandler {

    void handleError(GvpError error);
}
