/*
 * Contract for a pricing cache keyed by id, with add, read-all and clear.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.Pricing;

import java.util.Map;

public interface PricingStore {
    Map<Long,Pricing> getPricing();
    void clear();
    void add(Pricing pricing);

}
