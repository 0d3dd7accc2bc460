package mobile.go.client.core.hybridge.tasks.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.melvero.hybridge.HybridgeBroadcaster;

import org.json.JSONObject;

/**
 * The work of one bridge action, run with the web view and the page's message as parameters.
 */
public abstract class HybridgeTask extends AsyncTask<Object, Void, JSONObject> {
    protected final Activity mActivity;
    protected HybridgeBroadcaster mHybridge;

    public HybridgeTask(Activity activity) {
        mActivity = activity;
    }

    /** Takes the broadcaster of the web view (params[0]) and returns the message (params[1]). */
    protected JSONObject prepareForBackgroundTask(Object... params) {
        mHybridge = HybridgeBroadcaster.getInstance((WebView) params[0]);
        return (JSONObject) params[1];
    }
}
