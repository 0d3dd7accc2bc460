package com.melvero.hybridge;

import mobile.go.client.core.hybridge.tasks.base.HybridgeTask;

/**
 * An action that a page may send over the bridge. Its name, lowercased, is the action's name on the
 * JavaScript side; the task runs when the page sends it.
 */
public interface JsAction {
    Class<? extends HybridgeTask> getTask();
}
