/*
 * Contract for an alias-keyed subscription cache holding two string mappings and Subscription
 * objects, with an initialization check and clear.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.Subscription;

import java.util.Map;

public interface SubscriptionStore {
    boolean isInitialized();
    String getAlias(String alias);
    String getLocalized(String alias);
    Subscription getSubscription(String alias);
    Map<String, String> getAll();
    Map<String, String> getLocalizedAll();
    void putAlias(String alias, String localized);
    void putValue(String alias, String value);
    void putSubscription(String alias, Subscription subscription);
    void clear();

}
