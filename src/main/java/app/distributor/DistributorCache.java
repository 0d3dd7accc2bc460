package app.distributor;

import com.melvero.mca.gvpclient.model.entities.DistributorEntity;

/**
 * Cache of distributor entities looked up by id.
 */
public interface DistributorCache {

	void clear();

	void reset();

	DistributorEntity distributor(String id);
}
