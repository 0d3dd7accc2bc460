/*
 * Callback with a per-item hook for a nullable id and a completion hook.
 */
package subscriptioncallback;

import androidx.annotation.Nullable;

public interface SubscriptionCallback {
    void onItem(@Nullable String id);
    void onDone();
}
