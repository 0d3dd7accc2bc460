package com.melvero.hybridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import mobile.go.client.core.hybridge.tasks.base.HybridgeTask;

/**
 * Receives the page's messages (prompts made by HybridgeGlobal.send) and runs the task of the
 * action that each names. Other prompts are left to the web view.
 */
public class HybridgeWebChromeClient extends WebChromeClient {
    private final JsAction[] mActions;

    public HybridgeWebChromeClient(JsAction[] actions) {
        mActions = actions;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!HybridgeConst.PROMPT_MESSAGE.equals(message)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        try {
            JSONObject json = new JSONObject(defaultValue);
            String name = json.getString("action");
            for (JsAction action : mActions) {
                if (action.toString().equalsIgnoreCase(name)) {
                    HybridgeTask task = action.getTask().getConstructor(Activity.class).newInstance(activityOf(view));
                    task.execute(view, json);
                    result.confirm("{}");
                    return true;
                }
            }
        } catch (JSONException | ReflectiveOperationException e) {
            // A message that is not JSON, names no action or whose task cannot be made is refused.
        }
        result.cancel();
        return true;
    }

    /** The activity that hosts the web view, under any context wrappers. */
    private static Activity activityOf(WebView view) {
        Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
