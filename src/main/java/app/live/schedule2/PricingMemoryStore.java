/*
 * Caches pricing entries in memory, keyed by getId(), in first-insertion order; getPricing hands
 * out the live map itself.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.Pricing;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PricingMemoryStore implements PricingStore {
    public Map<Long, Pricing> pricing = new LinkedHashMap<>();

    public Map<Long, Pricing> getPricing() {
        return pricing;
    }

    public void clear() {
        pricing.clear();
    }

    public void add(Pricing price) {
        pricing.put(price.getId(), price);
    }
}
