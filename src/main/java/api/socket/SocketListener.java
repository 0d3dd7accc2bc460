/*
 * Socket callbacks for raw binary frames, failures with the response and an elapsed value, close
 * code and reason, and parsed activity sets.
 */
package api.socket;

import com.melvero.mca.aura.model.ActivitySet;

import okhttp3.Response;

import okio.ByteString;

public interface SocketListener {

    void onMessage(ByteString data);

    void onFailure(Throwable t, Response response, int elapsed);

    void onClosed(int code, String reason);

    void onActivitySet(ActivitySet set);
}
