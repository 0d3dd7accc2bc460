/*
 * Gathers the page bridge's setup data once, in the constructor, and hands it to the WebView's
 * broadcaster after each page finishes loading. The data is the lowercased string form of each
 * given action, the JS name of every event constant, and a copy of the custom data. If no
 * broadcaster is returned for the view, the page gets no setup call.
 */
package com.melvero.hybridge;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridgeWebViewClient extends WebViewClient {
    public JSONArray mActions = new JSONArray();
    public JSONArray mEvents;
    public JSONObject mCustomData;

    @SuppressLint("DefaultLocale")
    public HybridgeWebViewClient(JsAction[] actions, JSONObject customData) {
        for (JsAction action : actions) {
            mActions.put(action.toString().toLowerCase());
        }

        mEvents = new JSONArray();
        for (HybridgeConst.Event event : HybridgeConst.Event.values()) {
            mEvents.put(event.getJsName());
        }

        try {
            //clone customData so it will not be changed by user side
            mCustomData = new JSONObject(customData.toString());
        } catch (JSONException e) {
            // If the copy cannot be parsed, an empty object is used so that initJs is not handed a
            // null field.
            mCustomData = new JSONObject();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        HybridgeBroadcaster broadcaster = HybridgeBroadcaster.getInstance(view);
        if (broadcaster != null) {
            broadcaster.initJs(view, mActions, mEvents, mCustomData);
        }
    }
}
