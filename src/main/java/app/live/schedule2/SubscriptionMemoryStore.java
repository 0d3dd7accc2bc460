/*
 * Keeps three in-memory HashMaps keyed by alias: one filled by putAlias, one filled by putValue
 * and one of subscriptions. No iteration order is guaranteed for any of them.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.Subscription;

import java.util.HashMap;
import java.util.Map;

public final class SubscriptionMemoryStore implements SubscriptionStore {
    public HashMap<String, String> localized = new HashMap<>();
    public HashMap<String, String> aliases = new HashMap<>();
    public HashMap<String, Subscription> subscriptions = new HashMap<>();

    @Override
    public String getAlias(String key) {
        // Reads the map filled by putAlias, so getAlias(a) returns the second argument that was
        // given to putAlias(a, ...).
        return localized.get(key);
    }

    @Override
    public Map<String, String> getAll() {
        // Returns the live map filled by putValue.
        return aliases;
    }

    @Override
    public Map<String, String> getLocalizedAll() {
        return localized;
    }
    @Override
    public boolean isInitialized() {
        // True only when all three maps hold at least one entry; it is false after clear, or if
        // any one kind was never stored.
        return !localized.isEmpty() && !aliases.isEmpty() && !subscriptions.isEmpty();
    }

    @Override
    public void putAlias(String alias, String localized) {
        this.localized.put(alias, localized);
    }

    @Override
    public void putValue(String alias, String value) {
        this.aliases.put(alias, value);
    }

    public void clear() {
        localized.clear();
        aliases.clear();
        subscriptions.clear();
    }

    public void putSubscription(String alias, Subscription subscription) {
        subscriptions.put(alias, subscription);
    }

    @Override
    public Subscription getSubscription(String key) {
        return subscriptions.get(key);
    }

    @Override
    public String getLocalized(String key) {
        // Reads the map filled by putValue, so getLocalized(a) returns the value that was given to
        // putValue(a, ...).
        return aliases.get(key);
    }
}
