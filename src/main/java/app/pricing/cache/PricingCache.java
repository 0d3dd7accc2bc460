/*
 * Cache that returns Pricing entries for a list of pricing ids.
 */
package app.pricing.cache;

import com.melvero.mca.gvpclient.model.app.Pricing;

import java.util.List;

public interface PricingCache {

	void clear();

	void reset();

	List<Pricing> pricings(List<String> pricingIds);
}
