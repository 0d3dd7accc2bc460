package com.melvero.hybridge;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Observable;
import java.util.WeakHashMap;

/**
 * One per web view: gives the page the bridge's actions, events and custom data, and hands the
 * messages that the page's actions send on to its observers.
 */
public class HybridgeBroadcaster extends Observable {

    private static final Map<WebView, HybridgeBroadcaster> INSTANCES = new WeakHashMap<>();

    public static synchronized HybridgeBroadcaster getInstance(WebView view) {
        HybridgeBroadcaster broadcaster = INSTANCES.get(view);
        if (broadcaster == null) {
            broadcaster = new HybridgeBroadcaster();
            INSTANCES.put(view, broadcaster);
        }
        return broadcaster;
    }

    /**
     * Defines window.HybridgeGlobal on the page: its actions, events and custom data, and
     * send(action, data), which prompts the bridge with the data and the action's name.
     */
    public void initJs(WebView view, JSONArray actions, JSONArray events, JSONObject customData) {
        String js = "window.HybridgeGlobal={actions:" + actions + ",events:" + events + ",customData:" + customData
                + ",send:function(action,data){data=data||{};data.action=action;"
                + "return prompt('" + HybridgeConst.PROMPT_MESSAGE + "',JSON.stringify(data));}};"
                + "document.dispatchEvent(new Event('" + HybridgeConst.Event.READY.getJsName() + "'));";
        view.evaluateJavascript(js, null);
    }

    /** Hands a message of the page to the observers. */
    public void updateState(JSONObject json) {
        setChanged();
        notifyObservers(json);
    }
}
