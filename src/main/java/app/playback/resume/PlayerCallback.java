package app.playback.resume;

import app.aura.error.GvpError;

public interface PlayerCallback {
    void onResult(String s, GvpError gvpError);

    void onFinished();
}
