/*
 * Stand-in of the Swrve SDK's push handler (an outside engagement service that no registry serves
 * here): it claims the messages that carry Swrve's "_sw" payload, which Swrve would show itself, logs
 * them and shows nothing; every other message is left to the app.
 */
package app.messaging.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class InternalController {
    private InternalController() {
    }

    public static boolean handleMessage(Context context, Map<String, String> data) {
        if (data == null || !data.containsKey("_sw")) return false;
        Log.d("InternalController", "[handleMessage] " + data);
        return true;
    }
}
