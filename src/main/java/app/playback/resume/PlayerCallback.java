/*
 * Callback that delivers a string result together with a GvpError, and separately reports when it
 * has finished.
 */
package app.playback.resume;

import app.gvp.error.GvpError;

public interface PlayerCallback {
    void onResult(String s, GvpError gvpError);

    void onFinished();
}
