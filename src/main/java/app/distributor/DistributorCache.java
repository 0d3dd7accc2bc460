package app.distributor;

import com.melvero.mca.gvpclient.model.entities.DistributorEntity;

/**
 * Cache of distributor entities looked up by call letter.
 */
public interface DistributorCache {

	void clear();

	void reset();

	DistributorEntity getDistributor(String callLetter);
}
