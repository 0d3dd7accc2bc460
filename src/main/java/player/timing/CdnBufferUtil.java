package player.timing;

import app.aura.api.GvpSession;

import com.melvero.mca.gvpclient.model.app.LiveChannel;

public final class CdnBufferUtil {
    // Channel buffer in seconds (or the session default when unset), returned in milliseconds.
    public static final long getCdnBufferMillis(LiveChannel channel) {
        long cdnBuffer;
        // A null channel or the -1 value falls back to the session default.
        if (channel != null && channel.cdnBuffer != -1L) {
            cdnBuffer = channel.cdnBuffer;
        } else {
            cdnBuffer = GvpSession.instance2.getPlaybackTimeout();
        }

        // For example, a buffer of 30 seconds becomes 30000.
        return cdnBuffer * 1000L;
    }
}
