/*
 * Receives UI data requests, optionally tied to a request id, plus item-action listeners and
 * per-request text messages.
 */
package api.callback;

import com.melvero.mca.aura.model.ui.UIDataRequest;

public interface RequestListener2 {

    void onRequest(UIDataRequest request);

    void onItemAction(ItemListener listener);

    void onRequestFor(String requestId, UIDataRequest request);

    void onMessage(String requestId, String message);
}
